/* Stand-in for the Umeng update SDK's answer: the version that is offered. */
package com.umeng.update;

public class UpdateResponse {
    public final int versionCode;

    public UpdateResponse(int versionCode) {
        this.versionCode = versionCode;
    }
}
