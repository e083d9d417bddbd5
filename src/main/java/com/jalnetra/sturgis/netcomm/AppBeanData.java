package com.jalnetra.sturgis.netcomm;

import java.io.Serializable;

/**
 * A parsed reply, handed to NetworkListiners.onCompleteResponse.
 */
public class AppBeanData implements Serializable {
}
