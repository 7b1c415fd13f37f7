package com.calrenor.core;

import com.shub779app.R;

/** Resource ids of the menu kind, under the names the code uses. */
public final class MenuRes {
    public static final int draftMenu = R.menu.draft_menu;
    public static final int fieldSettings = R.menu.field_settings;
    public static final int menu_templates = R.menu.menu_templates;
    public static final int package_signer = R.menu.package_signer;
    public static final int pendingViewerMenu = R.menu.pending_viewer_menu;
    public static final int saveMenu = R.menu.save_menu;
}
