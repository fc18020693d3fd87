// Stand-in for AndroidX Navigation's AppBarConfiguration: holds the top-level destination ids.
package androidx.navigation.ui

class AppBarConfiguration(val topLevelDestinations: Set<Int>)
