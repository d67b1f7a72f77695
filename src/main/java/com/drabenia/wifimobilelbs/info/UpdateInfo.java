/*
 * Read-only holder for a version string, its upgrade notes and its download link; there are no
 * setters.
 */
package com.drabenia.wifimobilelbs.info;

/**
 * 服务器上的版本信息
 */
public class UpdateInfo {
    private String version;//版本号
    private String description;//升级说明
    private String link;//下载地址

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
