package com.app.ktk.config;

import androidx.annotation.Keep;

/**
 * The app-control part of the global configuration ({@link AppConfig#APP_CONTROL_BEAN_NEW}); nothing
 * in the app fills or reads a field of it yet.
 */
@Keep
public class AppControlBeanNew {
}
