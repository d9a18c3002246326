/*
 * Single-method callback that receives a success flag; the encoding service implements it.
 */
package com.dorvinia.textro.service;

public interface GetResponseFFmpegInterface {
    void onCompletion(boolean isSuccess);
}
