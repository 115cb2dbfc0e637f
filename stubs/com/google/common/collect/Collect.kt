// Stand-in for Guava's shrunk list builder, over ImmutableList.Builder.
package com.google.common.collect

class L0_2 {
    private val builder = ImmutableList.builder<Any>()

    fun d(element: Any): L0_2 {
        builder.add(element)
        return this
    }

    fun build(): ImmutableList<Any> = builder.build()
}
