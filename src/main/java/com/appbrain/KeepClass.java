package com.appbrain;

/** Marks a class whose members are called by name (from page JavaScript) and must be kept. */
public interface KeepClass {
}
