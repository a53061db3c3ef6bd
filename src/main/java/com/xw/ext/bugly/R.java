package com.xw.ext.bugly;

public final class R {
    public static final class xml {
        public static final int provider_paths = 0x7f110000;
    }

    public static final class string {
        public static final int app_name = 0x7f0e0020;
        public static final int strNetworkTipsCancelBtn = 0x7f0e0067;
        public static final int strNetworkTipsConfirmBtn = 0x7f0e0068;
        public static final int strNetworkTipsMessage = 0x7f0e0069;
        public static final int strNetworkTipsTitle = 0x7f0e006a;
        public static final int strNotificationClickToContinue = 0x7f0e006b;
        public static final int strNotificationClickToInstall = 0x7f0e006c;
        public static final int strNotificationClickToRetry = 0x7f0e006d;
        public static final int strNotificationClickToView = 0x7f0e006e;
        public static final int strNotificationDownloadError = 0x7f0e006f;
        public static final int strNotificationDownloadSucc = 0x7f0e0070;
        public static final int strNotificationDownloading = 0x7f0e0071;
        public static final int strNotificationHaveNewVersion = 0x7f0e0072;
        public static final int strToastCheckUpgradeError = 0x7f0e0073;
        public static final int strToastCheckingUpgrade = 0x7f0e0074;
        public static final int strToastYourAreTheLatestVersion = 0x7f0e0075;
        public static final int strUpgradeDialogCancelBtn = 0x7f0e0076;
        public static final int strUpgradeDialogContinueBtn = 0x7f0e0077;
        public static final int strUpgradeDialogFeatureLabel = 0x7f0e0078;
        public static final int strUpgradeDialogFileSizeLabel = 0x7f0e0079;
        public static final int strUpgradeDialogInstallBtn = 0x7f0e007a;
        public static final int strUpgradeDialogRetryBtn = 0x7f0e007b;
        public static final int strUpgradeDialogUpdateTimeLabel = 0x7f0e007c;
        public static final int strUpgradeDialogUpgradeBtn = 0x7f0e007d;
        public static final int strUpgradeDialogVersionLabel = 0x7f0e007e;
    }
}
