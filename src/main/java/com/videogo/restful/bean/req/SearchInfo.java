/*
 * Adds no members to BaseDevInfo; it is a distinct type with the same fields.
 */
package com.videogo.restful.bean.req;

public class SearchInfo extends BaseDevInfo{
}
