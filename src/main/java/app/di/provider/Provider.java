/*
 * Provider type that joins Factory and adds no methods of its own.
 */
package app.di.provider;

import r1.Factory;

public interface Provider extends Factory {
}
