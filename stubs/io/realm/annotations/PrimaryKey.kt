// Stand-in for Realm's @PrimaryKey: marks the field that createObject(cls, value) sets and keeps unique.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
