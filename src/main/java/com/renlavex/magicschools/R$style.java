package com.renlavex.magicschools;

/**
 * Style resource IDs, passed wherever an int style such as a dialog theme is expected. They use
 * type byte 0x0D, so 2131427328 is 0x7F0D0000, which is index 0 and belongs to SampleAppsTheme.
 */
public final class R$style {
    /**
     * AppBaseTheme (2131427347) and NoFullscreenAppsTheme (2131427348) are the two highest indices
     * in this type, 19 and 20. The other styles fill 0 through 18 without gaps.
     */
    public static final int AppBaseTheme = 2131427347;
    public static final int CommonDialog = 2131427336;
    public static final int CustomCheckboxTheme = 2131427344;
    public static final int MMTabButton = 2131427345;
    public static final int MatchMatch = 2131427333;
    public static final int MatchWrap = 2131427332;
    public static final int MyWidget = 2131427340;
    public static final int MyWidget_ListView = 2131427341;
    public static final int MyWidget_TabText = 2131427342;
    public static final int NoFullscreenAppsTheme = 2131427348;
    public static final int PushOutNIn = 2131427346;
    public static final int SampleAppsTheme = 2131427328;
    public static final int Transparent = 2131427339;
    public static final int ViewLines = 2131427331;
    public static final int WrapWrap = 2131427334;
    public static final int black24 = 2131427335;
    public static final int grayTxtParams = 2131427338;
    public static final int magic_btn_params = 2131427343;
    public static final int newdialog = 2131427329;
    public static final int relativeLayout50 = 2131427330;
    public static final int titleParams = 2131427337;

    public R$style() {
    }
}
