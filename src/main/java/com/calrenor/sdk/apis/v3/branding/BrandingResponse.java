package com.calrenor.sdk.apis.v3.branding;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

/**
 * Reply of GET /v4/enterprise/branding: the enterprise's thirteen theme colours, e.g. "#1A2B3C".
 */
public class BrandingResponse extends Response {
    private Colors colors;

    public Colors getColors() {
        return colors;
    }

    public static class Colors implements Serializable {
        private String level_one, level_two, level_three, level_four, level_five, level_six, level_seven,
                level_eight, level_nine, level_ten, level_eleven, level_twelve, level_thirteen;

        public String getLevelOne() {
            return level_one;
        }

        public String getLevelTwo() {
            return level_two;
        }

        public String getLevelThree() {
            return level_three;
        }

        public String getLevelFour() {
            return level_four;
        }

        public String getLevelFive() {
            return level_five;
        }

        public String getLevelSix() {
            return level_six;
        }

        public String getLevelSeven() {
            return level_seven;
        }

        public String getLevelEight() {
            return level_eight;
        }

        public String getLevelNine() {
            return level_nine;
        }

        public String getLevelTen() {
            return level_ten;
        }

        public String getLevelEleven() {
            return level_eleven;
        }

        public String getLevelTwelve() {
            return level_twelve;
        }

        public String getLevelThirteen() {
            return level_thirteen;
        }
    }
}
