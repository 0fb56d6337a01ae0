/*
 * Empty class with no fields, methods or supertype.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

public class NearPostCardFragment {

}
