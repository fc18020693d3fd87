// Stand-in for the Cast framework's SessionProvider: base type of extra session providers.
package com.google.android.gms.cast.framework

abstract class SessionProvider
