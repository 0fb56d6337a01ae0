package cn.qqtheme.framework.entity;

/** Replacement for AndroidPicker's area entities (not served): the id and name a region level has. */
public abstract class Area {
    private String areaId, areaName;

    public String getAreaId() { return areaId; }

    public void setAreaId(String areaId) { this.areaId = areaId; }

    public void setAreaName(String areaName) { this.areaName = areaName; }

    public String getName() { return areaName; }
}
