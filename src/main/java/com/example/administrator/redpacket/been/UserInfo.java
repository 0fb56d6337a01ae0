/*
 * Empty serializable type that declares no fields or methods.
 */
package com.example.administrator.redpacket.been;

import java.io.Serializable;

public class UserInfo implements Serializable{

}
