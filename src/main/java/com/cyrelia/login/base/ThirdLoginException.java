package com.cyrelia.login.base;

/**
 * Marks a third-party sign-in error in the crash reports.
 */
public class ThirdLoginException extends Exception {
}
