/*
 * Forwards log4j events into java.util.logging: append turns each event into a LogRecord carrying
 * a mapped level, the event's timestamp and its logger name as source class. It then hands the
 * record to the one anonymous JUL logger the appender holds.
 */
package com.soltevo.mobius;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class Log4jToJULAppender extends AppenderSkeleton {
  /**
   * Anonymous loggers have the root logger as parent, so records reach whatever handlers the root
   * logger has.
   */
  Logger logger = Logger.getAnonymousLogger();

  public Log4jToJULAppender() {
    logger.setLevel(Level.ALL);
  }

  protected void append(final LoggingEvent event) {
    LogRecord record =
        new LogRecord(mapLevel(event.getLevel()), event.getMessage().toString());

    record.setMillis(event.getTimeStamp());
    record.setSourceClassName(event.getLoggerName());

    logger.log(record);
  }

  /**
   * TRACE is grouped with DEBUG as FINE, and FATAL with ERROR as SEVERE; OFF or any other level
   * maps to OFF.
   */
  private Level mapLevel(final org.apache.log4j.Level log4jLevel) {
    if (log4jLevel.equals(org.apache.log4j.Level.ALL)) {
      return Level.ALL;
    } else if (log4jLevel.equals(org.apache.log4j.Level.DEBUG)
        || log4jLevel.equals(org.apache.log4j.Level.TRACE)) {
      return Level.FINE;
    } else if (log4jLevel.equals(org.apache.log4j.Level.INFO)) {
      return Level.INFO;
    } else if (log4jLevel.equals(org.apache.log4j.Level.WARN)) {
      return Level.WARNING;
    } else if (log4jLevel.equals(org.apache.log4j.Level.ERROR)
        || log4jLevel.equals(org.apache.log4j.Level.FATAL)) {
      return Level.SEVERE;
    } else {
      return Level.OFF;
    }
  }

  /**
   * No layout is used, so the record text is the message object's toString.
   */
  public boolean requiresLayout() {
    return false;
  }

  public void close() {
  }
}
