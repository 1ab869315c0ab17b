/*
 * Plain data holder for a device's capability record: a nested category group, a channel count, a
 * device type, a support flag, support-extension strings and a version, each exposed through a
 * getter and setter with no checks or conversion.
 */
package com.videogo.pre.model.device;

public class CapacityInfo {
    private CategoryInfo categoryInfo;
    private int channelNumber;
    private String deviceType;
    private String newSupportExt;
    /**
     * Left unset, this reads as false and channelNumber as 0, while the String fields stay null,
     * so callers must handle null strings.
     */
    private boolean support;
    private String supportExt;
    private String supportExtShort;
    private String version;

    /**
     * CategoryInfo is a non-static inner class, so each instance needs an enclosing CapacityInfo
     * to be created. Its four fields have package access, so code in this package can read them
     * directly without the getters.
     */
    public class CategoryInfo {
        String category;
        String deviceCategory;
        String topCategory;
        String usedCategory;

        public String getDeviceCategory() {
            return deviceCategory;
        }

        public void setDeviceCategory(String deviceCategory) {
            this.deviceCategory = deviceCategory;
        }

        public String getTopCategory() {
            return topCategory;
        }

        public void setTopCategory(String topCategory) {
            this.topCategory = topCategory;
        }

        public String getUsedCategory() {
            return usedCategory;
        }

        public void setUsedCategory(String usedCategory) {
            this.usedCategory = usedCategory;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getNewSupportExt() {
        return newSupportExt;
    }

    public void setNewSupportExt(String newSupportExt) {
        this.newSupportExt = newSupportExt;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getSupportExt() {
        return supportExt;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSupportExtShort() {
        return supportExtShort;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }
}
