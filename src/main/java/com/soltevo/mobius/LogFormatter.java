/*
 * Renders a JUL LogRecord as one text line: timestamp, simple class name and method, the message
 * with numbered {n} placeholders filled in order, and the level in parentheses. The thrown
 * exception's stack trace follows when there is one.
 */
package com.soltevo.mobius;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Custom formatter for Mobius logging. This formatter formats log entries in
 * the following format: [Date] [Class.Method]: [Message] ([Level])
 *
 */
public class LogFormatter extends Formatter {

  @Override
  public String format(final LogRecord record) {
    StringBuilder builder = new StringBuilder();

    Date date = new Date(record.getMillis());
    // The pattern gives a 12-hour clock with an AM/PM marker. A new SimpleDateFormat is made on
    // each call because that class is not thread-safe.
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/y hh:mm:ss a");
    builder.append(dateFormat.format(date) + ' ');

    // Keeps the text after the last dot, so "com.a.Foo" becomes "Foo"; with no dot, lastIndexOf
    // gives -1 and the whole name is kept.
    String className =
        record.getSourceClassName()
            .substring(record.getSourceClassName().lastIndexOf('.') + 1);
    builder.append(className + '.' + record.getSourceMethodName() + ": ");

    String message = record.getMessage();
    
    if(record.getParameters() != null) {
      for (int i = 0; i < record.getParameters().length; i++) {
        final String token = "{" + i + "}";
  
        if (message.indexOf(token) != -1) {
          Object parameter =
              record.getParameters()[i] == null ? "null" : record.getParameters()[i];
          message = message.replace(token, parameter.toString());
        } else {
          // Substitution stops at the first index whose token is absent. For "x {0} y {2}" with
          // three parameters, {0} is replaced, {1} is missing, and so {2} stays literal.
          break;
        }
  
      }
    }

    builder.append(message + ' ');
    builder.append('(' + record.getLevel().getName() + ")\n");

    addStackTrace(builder, record);

    return builder.toString();
  }

  private void addStackTrace(final StringBuilder builder,
                             final LogRecord record) {
    if (record.getThrown() != null) {
      StringWriter stackTrace = new StringWriter();
      record.getThrown().printStackTrace(new PrintWriter(stackTrace));
      builder.append("\n");
      builder.append(stackTrace.toString());
    }
  }
}
