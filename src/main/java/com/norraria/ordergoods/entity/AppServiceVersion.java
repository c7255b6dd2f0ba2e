package com.norraria.ordergoods.entity;

import com.norraria.ordergoods.utils.StringUtil;

import org.json.JSONObject;

/**
 * The newest app version from the server. Empty data means the app is up to date (isNull()).
 */
public class AppServiceVersion {
    private String type;// 1 强制更新
    private String title;
    private String version;
    private String description;
    private String url;// 安装包下载地址

    public AppServiceVersion(String jsonData) {
        if (StringUtil.isJsonObject(jsonData)) {
            try {
                JSONObject json = new JSONObject(jsonData);
                type = json.optString("type");
                title = json.optString("title");
                version = json.optString("version");
                description = json.optString("description");
                url = json.optString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when there is no version to update to.
     */
    public boolean isNull() {
        return StringUtil.isNull(version) || StringUtil.isNull(url);
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
