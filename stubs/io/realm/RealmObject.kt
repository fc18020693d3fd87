// Stand-in for Realm's RealmObject: the base class of the app's stored models. The stand-in store
// keeps the objects themselves, so it needs nothing from them.
package io.realm

abstract class RealmObject
