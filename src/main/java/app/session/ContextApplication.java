/*
 * Keeps a static reference to the application, set in onCreate, so static helpers such as Prefs
 * can reach a Context without one being passed.
 */
package app.session;

import android.app.Application;
import android.content.Context;

public class ContextApplication extends Application
{
    private static Context context;
    public static Context getContext() {return context;}
    public static Context getAppContext() {
        return ContextApplication.context;
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
        setContext(this);
    }

    public static void setContext(Context context)
    {
        ContextApplication.context = context;
    }
}
