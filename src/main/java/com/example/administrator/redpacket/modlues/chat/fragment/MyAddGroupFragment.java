package com.example.administrator.redpacket.modlues.chat.fragment;

/**
 * A tab of GroupActivity: the groups I am in (api/qun/myLists.html), as GroupFragment lists them;
 * a tap opens the group chat, or in "send" mode shares the location into the group.
 */
public class MyAddGroupFragment extends GroupFragment {
}
