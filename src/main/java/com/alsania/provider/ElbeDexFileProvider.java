/*
 * Empty subclass of the AndroidX FileProvider, giving it a class of its own.
 */
package com.alsania.provider;

public class ElbeDexFileProvider extends androidx.core.content.FileProvider {
}
