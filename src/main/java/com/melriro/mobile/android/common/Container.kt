/*
 * Service locator of per-type singletons: each Module maps a KClass to one instance. That instance
 * must be bound before anything resolves it or reads it through inject, or InjectionException is
 * thrown naming the type and the module.
 */
package com.melriro.mobile.android.common

import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass

/**
 * The SDK's instances, bound by type when the app starts (see com.norsatia.android.trips.SdkInitProvider).
 */
object Container {
    internal val commonModule = Module("common")

    val tripDetection = Module("tripDetection")

    class Module(private val name: String) {
        @PublishedApi
        internal val bindings = ConcurrentHashMap<KClass<*>, Any>()

        fun <T : Any> bind(type: KClass<T>, instance: T) {
            bindings[type] = instance
        }

        inline fun <reified T : Any> bind(instance: T) = bind(T::class, instance)

        @Throws(InjectionException::class)
        inline fun <reified T : Any> resolve(): T =
            bindings[T::class] as T? ?: throw InjectionException("Nothing bound for ${T::class.java.name} in ${toString()}")

        /**
         * A property delegate that resolves [T] each time the property is read.
         */
        inline fun <reified T : Any> inject(): ReadOnlyProperty<Any?, T> = ReadOnlyProperty { _, _ -> resolve<T>() }

        override fun toString(): String = "Container.$name"
    }
}

/**
 * commonModule is internal, so code outside this module reaches it only through this property.
 */
val Container.common: Container.Module
    get() = commonModule

@Throws(InjectionException::class)
fun Container.Module.directories(): Directories = resolve()

@Throws(InjectionException::class)
fun Container.Module.deviceIdentifier(): DeviceIdentifier = resolve()
