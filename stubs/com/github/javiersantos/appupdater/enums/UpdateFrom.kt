// Stand-in for AppUpdater's UpdateFrom: where updates are looked up.
package com.github.javiersantos.appupdater.enums

enum class UpdateFrom { GOOGLE_PLAY }
