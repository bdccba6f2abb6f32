package ads

/** The app's ad places. */
enum class AdType { Rewarded, BANNER_HOME, BANNER_DIALOG, Splash, BanCallback }
