/*
 * Has no fields or methods; pay receives a bare instance.
 */
package com.misarel.hei.adapter.entity;

public class UserInfo {
}
