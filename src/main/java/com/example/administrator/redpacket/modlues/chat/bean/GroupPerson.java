/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class GroupPerson {
}
