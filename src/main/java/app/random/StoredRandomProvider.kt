/*
 * Serves the Random kept in a RandomThreadLocal, throwing if the holder yields null.
 */
package app.random

import java.util.Random

class StoredRandomProvider : RandomProvider() {

    @JvmField
    val storage = RandomThreadLocal(0)

    override fun getRandom(): Random {
        return storage.get()!! as Random
    }

}
