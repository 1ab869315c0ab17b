/*
 * Static entry point for the event logging library, forwarding most calls to a single LogCore
 * created by onCreate. Until onCreate runs, the logging, login and grouping methods only write an
 * error through LogHelper and drop the call, while the getters return null, 0 or an empty string.
 * Overloads without a LogType use LogType.NORMAL.
 */
package com.oblatix.ezvizlog;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public final class OblatixLog {

  /**
   * Replaced on each onCreate call; null means not yet initialised.
   */
  private static LogCore core;
  static boolean enable;

  public static void enable(boolean isEnable) {
    enable = isEnable;
  }

  public static void log(boolean isLog) {
    // Sets the LogHelper output flag, unlike enable, which sets the flag held in this class.
    LogHelper.log = isLog;
  }

  public static void onCreate(Application application, String appKey, LogOptions options) {
    core = LogCore.init(application, appKey, options);
    core.start();
  }

  public static Context getContext() {
    return core != null ? core.getContext() : null;
  }

  public static int getClientType() {
    return core != null ? core.mOptions.clientType : 0;
  }

  /**
   * Silently ignored before onCreate, unlike login and log, which report an error.
   */
  public static void setOptions(LogOptions options) {
    if (core != null) {
      core.setOptions(options);
    }
  }

  public static LogOptions.Builder optionsBuilder() {
    // Copies the current options when they exist, so a caller can change a few fields and pass the
    // result to setOptions.
    if (core == null || core.mOptions == null) {
      return new LogOptions.Builder();
    } else {
      return new LogOptions.Builder(core.mOptions);
    }
  }

  public static void setLogServer(String server) {
    // Works before onCreate, since it goes to HttpHelper rather than the core.
    HttpHelper.setLogServer(server);
  }

  public static void login(String account, String session) {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.login(account, session);
    }
  }

  public static void logout() {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.logout();
    }
  }

  public static void log(BaseEvent event, LogType logType) {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.log(event, logType);
    }
  }

  public static void log(BaseEvent event) {
    log(event, LogType.NORMAL);
  }

  public static void log(String name, LogType logType) {
    log(new BaseEvent(name), logType);
  }

  public static void log(String name) {
    log(new BaseEvent(name));
  }

  public static void log(BaseEvent[] events) {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.log(events);
    }
  }

  public static void log(String[] names) {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.log(names);
    }
  }

  public static void log(String name, Map<String, String> map, LogType logType) {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.log(name, map, logType);
    }
  }

  public static void log(String name, Map<String, String> map) {
    log(name, map, LogType.NORMAL);
  }

  public static void group(BaseEvent[] events) {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.group(events);
    }
  }

  public static void group(String[] names) {
    if (core == null) {
      LogHelper.e("LogCore not init");
    } else {
      core.group(names);
    }
  }

  public static String getLifecycleId() {
    return core != null ? core.getLifecycleId() : "";
  }
}
