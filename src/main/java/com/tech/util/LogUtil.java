/*
 * Wraps android.util.Log: each level method checks its public switch, tags the message with a
 * prefix and the calling class's simple name, and forwards it; dLong cuts long text into
 * 2000-character pieces and logs them through d.
 */
package com.tech.util;

import android.util.Log;

public class LogUtil
{
    /**
     * Each switch is read on every call, and false returns before the stack walk.
     */
    public static boolean m_bIsAllowD = true;
    public static boolean m_bIsAllowE = true;
    public static boolean m_bIsAllowI = true;
    public static boolean m_bIsAllowV = true;
    public static boolean m_bIsAllowW = true;
    public static boolean m_bIsAllowWtf = true;

    public static String m_strCustomTagPrefix = "";
    public static void setCustomTagPrefix(String prefix)
    {
        m_strCustomTagPrefix = prefix;
    }

    public static StackTraceElement getCallerStackTraceElement()
    {
        // Index 4 is a fixed depth, so the intended caller frame is found only when the chain of
        // calls leading here has the usual length; calls made through dLong add a frame and land
        // on a different one.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String generateTag(StackTraceElement caller)
    {
        String className = caller.getClassName();
        // Keeps the text after the last dot, so "com.app.Main" gives "Main", and with prefix
        // "Demo" the tag is "Demo_Main".
        String callerClazzName = className.substring(className.lastIndexOf(".") + 1);
        String tag = "%s";
        tag = String.format(tag, callerClazzName);
        tag = m_strCustomTagPrefix + "_" + tag;
        return tag;
    }

    public static void d(String content)
    {
        if (!m_bIsAllowD) return;
        StackTraceElement caller = getCallerStackTraceElement();
        String tag = generateTag(caller);

        Log.d(tag, content);
    }

    public static void e( String content)
    {
        if (!m_bIsAllowE) return;
        StackTraceElement caller = getCallerStackTraceElement();
        String tag = generateTag(caller);

        Log.e(tag, content);
    }

    public static void i( String content)
    {
        if (!m_bIsAllowI) return;
        StackTraceElement caller = getCallerStackTraceElement();
        String tag = generateTag(caller);

        Log.i(tag, content);
    }

    public static void v( String content)
    {
        if (!m_bIsAllowV) return;
        StackTraceElement caller = getCallerStackTraceElement();
        String tag = generateTag(caller);

        Log.v(tag, content);
    }

    public static void w( String content)
    {
        if (!m_bIsAllowW) return;
        StackTraceElement caller = getCallerStackTraceElement();
        String tag = generateTag(caller);

        Log.w(tag, content);
    }

    public static void wtf( String content)
    {
        if (!m_bIsAllowWtf) return;
        StackTraceElement caller = getCallerStackTraceElement();
        String tag = generateTag(caller);

        Log.wtf(tag, content);
    }

    private static int LOG_MAXLENGTH = 2000;
    private static boolean m_bIsPrintLog = true;
    public static void dLong( String strMsg)
    {
        if (!m_bIsPrintLog) return;

        // Example: 4500 characters log 0–2000, 2000–4000, then 4000–4500. At most 100 pieces are
        // logged, so text past 200000 characters is dropped, and a null message throws.
        int totalLen = strMsg.length();
        int subLen = LOG_MAXLENGTH;
        int startPos = 0;
        int endPos = subLen;
        int i = 0;
        int n = 100;
        while (i < n)
        {
            if (totalLen <= endPos)
            {
                d(strMsg.substring(startPos, totalLen));
                break;
            }
            d(strMsg.substring(startPos, endPos));
            startPos = endPos;
            endPos += subLen;
            i += 1;
        }
    }


}
