// Stand-in for the publisher's SDK configuration marker, which iGame and MyApplication implement.
package com.flamingo.util;

public interface Configuration {
}
