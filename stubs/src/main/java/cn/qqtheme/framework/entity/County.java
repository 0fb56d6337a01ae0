package cn.qqtheme.framework.entity;

/** Replacement for AndroidPicker's County (not served). */
public class County extends Area {
}
