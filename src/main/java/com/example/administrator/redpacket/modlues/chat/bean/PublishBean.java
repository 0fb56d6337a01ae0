/*
 * An empty class with no fields or methods, so instances carry nothing.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class PublishBean {
}
