// Stand-in for Realm's RealmList: a to-many field of a model, here a plain ArrayList.
package io.realm

class RealmList<E> : ArrayList<E>()
