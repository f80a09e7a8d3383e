/*
 * Retrofit service with one GET call that returns the switch configuration text.
 */
package com.brivanix.antivitus.antivitusapplication;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Engine {
    /**
     * 获取开关配置
     */
    @GET("exampleuser/ringtones/master/guoneiswitch39.txt")
    Call<String> getSwitch();
}
