/*
 * Resolves an Executor from a component container and wraps it in an h0_2. variant picks the class
 * that keys the lookup: 0 uses a_2, 1 uses c_2, 2 uses b, and any other value uses n0.d. Each key
 * is a p_2 that pairs that class with Executor and is passed to the container's e. Four shared
 * instances cover variants 0 to 3.
 */
package executor.factory

import i2.h0_2
import n0.a_2
import n0.b
import n0.c_2
import o0.d
import o0.p_2
import o0.r_2
import java.util.concurrent.Executor

class ExecutorComponent(
    @JvmField val variant: Int
) : d {

    override fun f(componentContainer: r_2): Any {
        val executor = when (variant) {
            0 -> componentContainer.e(
                p_2(
                    a_2::class.java,
                    Executor::class.java
                )
            )

            1 -> componentContainer.e(
                p_2(
                    c_2::class.java,
                    Executor::class.java
                )
            )

            2 -> componentContainer.e(
                p_2(
                    b::class.java,
                    Executor::class.java
                )
            )

            else -> componentContainer.e(
                p_2(
                    n0.d::class.java,
                    Executor::class.java
                )
            )
        }
        // A new h0_2 wrapper is built on every call to f.
        return h0_2(executor)
    }

    companion object {
        @JvmField
        val BLOCKING = ExecutorComponent(0)

        @JvmField
        val IO = ExecutorComponent(1)

        @JvmField
        val COMPUTATION = ExecutorComponent(2)

        /**
         * Variant 3 reaches the else branch, as would any value below 0 or above 3.
         */
        @JvmField
        val MAIN = ExecutorComponent(3)
    }
}
