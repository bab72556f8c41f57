// Stand-in for Umeng auto-update's UpdateResponse.
package com.umeng.update;

public class UpdateResponse {
}
