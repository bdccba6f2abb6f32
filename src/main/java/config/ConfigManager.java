/*
 * Rebuilds the home screen's server list, selection and app settings from JSON strings kept in
 * MMKV, parsing each one with Moshi. reload() must run before the getters mean anything, because
 * it fills appConfig, the single server group and the selection that the other methods read.
 * setSelectedServer and switchServer change the selection in memory and write it back under
 * "CACHED_CONF", so the next reload restores it. Localized share and personal-ad texts are picked
 * by the same language preference the base activity writes, falling back to the device language.
 */
package config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import network.NetworkModule;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.handler.MmkvManager;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ApplicationConfig;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Config;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.ConfigResult;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.PersonalAd;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.PersonalAdPlace;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.api.models.Translatable;

/**
 * The home screen's view of the configuration, drawn from what the start-up load cached: the app
 * config ("APP_CONFIG"), the main server group ("CACHE_SERVERS") and the selected server
 * ("CACHED_CONF").
 */
public class ConfigManager {
    /**
     * Engine codes that getEngineType returns, chosen from the selected server's config text.
     */
    public static final int ENGINE_V2RAY = 1;
    public static final int ENGINE_OPENVPN = 2;

    private static ConfigManager instance;

    /**
     * Every getInstance call replaces this with an application context, so the singleton does not
     * hold an activity.
     */
    private Context context;
    /**
     * Built by a direct call, so it is separate from the Moshi that Hilt injects elsewhere.
     */
    private final Moshi moshi = NetworkModule.INSTANCE.provideMoshi();
    private ApplicationConfig appConfig;
    /**
     * Cleared and refilled by reload; the views handed out by getParsedServerConfig follow these
     * changes.
     */
    private final List<Category> categories = new ArrayList<>();
    /**
     * Null until reload finds a cached or first server; switchServer then moves it along the
     * flattened list.
     */
    private Config selected;
    private boolean connected;

    public interface ConfigCallback {
        void onComplete();
    }

    private ConfigManager() {
    }

    /** The one instance, on the given context's application. */
    public static synchronized ConfigManager getInstance(Context context) {
        // Lazy creation is synchronized, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new ConfigManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Reads the cached start-up data again; with no cached selection the first server is taken. */
    public void reload() {
        // A missing or unparsable app config leaves appConfig null, and getAdConfig and
        // getVersionConfig then fall back to defaults or to no data.
        appConfig = cached("APP_CONFIG", ApplicationConfig.class);
        categories.clear();
        ConfigResult servers = cached("CACHE_SERVERS", ConfigResult.class);
        // Only the cached main group is loaded, so the list holds zero or one Category.
        if (servers != null) {
            categories.add(new Category(servers.getImage(), servers.getConfigs()));
        }
        selected = cached("CACHED_CONF", Config.class);
        // Fallback selection: with no cached choice, the first server of the first group, if there
        // is one.
        if (selected == null && !categories.isEmpty() && !categories.get(0).getServers().isEmpty()) {
            selected = categories.get(0).getServers().get(0);
        }
    }

    /**
     * Returns null both for a null stored string and for JSON that Moshi cannot parse into the
     * type, so callers cannot tell the two apart.
     */
    private <T> T cached(String key, Class<T> type) {
        String json = MmkvManager.INSTANCE.decodeObject(key);
        if (json == null) {
            return null;
        }
        try {
            return moshi.adapter(type).fromJson(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** 1 asks for a language at the first start, 2 shows the tutorial; a stored setting. */
    public int getStartupAction() {
        // Stored as text with "1" as the default; a value that is not an integer also gives 1, so
        // "2" gives 2 and "tutorial" gives 1.
        String action = MmkvManager.INSTANCE.decodeSettingsString("startup_action", "1");
        try {
            return Integer.parseInt(action);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** On the 3rd open and every 20th, as MainViewModel.isShowReview. */
    public boolean shouldShowRate() {
        int count = MmkvManager.INSTANCE.getOpenAppCount();
        // Count 3 gives true, as do 20, 40 and 60, while 23 gives false. The non-zero check keeps
        // a count of 0, which is divisible by 20, from triggering it.
        return count == 3 || (count != 0 && count % 20 == 0);
    }

    public ParsedServerConfig getParsedServerConfig() {
        // The wrapper is a read-only view of the live list, not a copy, so a later reload changes
        // what it shows.
        return new ParsedServerConfig(Collections.unmodifiableList(categories));
    }

    /** The group that holds the selected server. */
    public Category getSelectedConfig() {
        // Matches through List.contains, and so through Config equality; returns null when no
        // group holds the selection.
        for (Category category : categories) {
            if (category.getServers().contains(selected)) {
                return category;
            }
        }
        return null;
    }

    /** The selected server's config text, or its name when name is true. */
    public String getSelectedServer(boolean name) {
        if (selected == null) {
            return null;
        }
        // Null when nothing is selected, whichever field is asked for.
        return name ? selected.getName() : selected.getValue();
    }

    public String getSelectedServer() {
        return getSelectedServer(false);
    }

    /** Makes the server the selected one, as the start-up load caches it. */
    public void setSelectedServer(Config server) {
        selected = server;
        // Written as JSON under the same key that reload reads, so the choice survives a restart.
        MmkvManager.INSTANCE.encodeObject("CACHED_CONF", moshi.adapter(Config.class).toJson(server));
    }

    /** 1 (V2Ray) for share links and file:// configs, 2 (OpenVPN) for OpenVPN config text. */
    public Integer getEngineType() {
        String value = getSelectedServer(false);
        if (value == null) {
            return null;
        }
        String text = value.trim();
        boolean v2ray = text.startsWith("vless://") || text.startsWith("vmess://") || text.startsWith("file://");
        return v2ray ? ENGINE_V2RAY : ENGINE_OPENVPN;
    }

    /** Selects the server after the current one (wrapping round), then calls back. */
    public void switchServer(ConfigCallback callback) {
        // All groups are flattened into one ring, so switching can cross from the end of one group
        // into the next.
        List<Config> servers = new ArrayList<>();
        for (Category category : categories) {
            servers.addAll(category.getServers());
        }
        if (!servers.isEmpty()) {
            // indexOf gives -1 for a selection that is not in the list, so the first server is
            // picked. With three servers and the third selected, (2 + 1) % 3 = 0 wraps round to
            // the first.
            setSelectedServer(servers.get((servers.indexOf(selected) + 1) % servers.size()));
        }
        // Runs even when there are no servers and nothing changed.
        callback.onComplete();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public AdConfig getAdConfig() {
        // 60 minutes when no app config has been loaded.
        return new AdConfig(appConfig == null ? 60 : appConfig.getDisconnectAfterMinute());
    }

    public VersionConfig getVersionConfig() {
        if (appConfig == null) {
            return null;
        }
        // A share text with no entry for the current language also ends up as the empty string
        // passed below.
        String share = appConfig.getShareText() == null ? null : translate(appConfig.getShareText(), currentLanguage());
        return new VersionConfig(share == null ? "" : share, personalAd(appConfig.getPersonalAd()));
    }

    private PersonalAdInfo personalAd(PersonalAd ad) {
        // Only the banner place is used; without it there is no personal ad.
        if (ad == null || ad.getBanner() == null) {
            return null;
        }
        PersonalAdPlace banner = ad.getBanner();
        String lang = currentLanguage();
        // Only the first button counts; with no buttons, the button texts resolve to null and the
        // url is null.
        List<Translatable> buttonText = banner.getButtons().isEmpty()
                ? Collections.<Translatable>emptyList() : banner.getButtons().get(0).getText();
        String url = banner.getButtons().isEmpty() ? null : banner.getButtons().get(0).getLink();
        // Each text is resolved twice, once for the user's language and once for "fa", so the
        // screen can show either.
        return new PersonalAdInfo(ad.getSwitch(), url, versionCode(), banner.getMedia(),
                translate(banner.getTitle(), lang), translate(banner.getTitle(), "fa"),
                translate(banner.getDescription(), lang), translate(banner.getDescription(), "fa"),
                translate(buttonText, lang), translate(buttonText, "fa"));
    }

    /** The version code the app asks the API with: the ad's config was loaded for it. */
    private int versionCode() {
        try {
            // A package that cannot be found gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private String currentLanguage() {
        // Same preference file and key as the base activity's language setting, so both agree on
        // the current language.
        String lang = context.getSharedPreferences("lang-vpnApp", Context.MODE_PRIVATE).getString("lang", "");
        return lang == null || lang.isEmpty() ? Locale.getDefault().getLanguage() : lang;
    }

    /** The first text whose language code is in lang, as MainViewModel.getTranslatableText. */
    private static String translate(List<Translatable> texts, String lang) {
        for (Translatable text : texts) {
            // Matches when lang contains the lowercased code: lang "fa" with codes "EN" then "FA"
            // returns the second text. The first match in list order wins, and no match gives
            // null.
            if (lang.contains(text.getLanguageCode().toLowerCase(Locale.ROOT))) {
                return text.getText();
            }
        }
        return null;
    }

    /**
     * A server group: its image and its server list, kept by reference.
     */
    public static class Category {
        private final String img;
        private final List<Config> servers;

        Category(String img, List<Config> servers) {
            this.img = img;
            this.servers = servers;
        }

        public String getImg() {
            return img;
        }

        public List<Config> getServers() {
            return servers;
        }
    }

    public static class ParsedServerConfig {
        private final List<Category> categories;

        ParsedServerConfig(List<Category> categories) {
            this.categories = categories;
        }

        public List<Category> getCategories() {
            return categories;
        }
    }

    public static class AdConfig {
        /**
         * Boxed; getAdConfig fills it either from the app config or with 60.
         */
        private final Integer dcAfter;

        AdConfig(Integer dcAfter) {
            this.dcAfter = dcAfter;
        }

        /** Minutes after which a connection is ended. */
        public Integer getDcAfter() {
            return dcAfter;
        }
    }

    public static class VersionConfig {
        private final String shareText;
        private final PersonalAdInfo personalAd;

        VersionConfig(String shareText, PersonalAdInfo personalAd) {
            this.shareText = shareText;
            this.personalAd = personalAd;
        }

        public String getShareText() {
            return shareText;
        }

        public PersonalAdInfo getPersonalAd() {
            return personalAd;
        }
    }

    /**
     * Personal-ad banner texts for the current language and for "fa", plus the on/off flag, link,
     * image and version code.
     */
    public static class PersonalAdInfo {
        private final boolean enabled;
        private final String url;
        /**
         * Holds the installed app's version code, not a value read from the server.
         */
        private final int lastVersion;
        private final String image;
        private final String title;
        private final String titleFa;
        private final String desc;
        private final String descFa;
        private final String button;
        private final String buttonFa;

        PersonalAdInfo(boolean enabled, String url, int lastVersion, String image, String title, String titleFa,
                       String desc, String descFa, String button, String buttonFa) {
            this.enabled = enabled;
            this.url = url;
            this.lastVersion = lastVersion;
            this.image = image;
            this.title = title;
            this.titleFa = titleFa;
            this.desc = desc;
            this.descFa = descFa;
            this.button = button;
            this.buttonFa = buttonFa;
        }

        public boolean getSwitch() {
            return enabled;
        }

        public String getUrl() {
            return url;
        }

        public int getLastVersion() {
            return lastVersion;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleFa() {
            return titleFa;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescFa() {
            return descFa;
        }

        public String getButton() {
            return button;
        }

        public String getButtonFa() {
            return buttonFa;
        }
    }
}
