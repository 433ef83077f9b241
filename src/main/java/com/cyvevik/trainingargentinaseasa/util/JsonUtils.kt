/*
 * Converts between objects and JSON text with Jackson. Each call builds and configures a fresh
 * mapper, so both directions use the same settings but share no state.
 */
package com.cyvevik.trainingargentinaseasa.util

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.PropertyNamingStrategy
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

public class JsonUtils {

    companion object {

        fun objectToString(response: Any): String? = run {
            val mapper = jacksonObjectMapper()
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            mapper.propertyNamingStrategy = PropertyNamingStrategy.LOWER_CAMEL_CASE
            mapper.writeValueAsString(response)
        }

        /**
         * JSON fields with no matching property are ignored instead of failing, while malformed
         * JSON or type mismatches still throw from readValue.
         */
        fun <T : Any> stringToObject(string: String, clazz: Class<T>): T =
                run {
                    val mapper = jacksonObjectMapper()
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    mapper.propertyNamingStrategy = PropertyNamingStrategy.LOWER_CAMEL_CASE
                    mapper.readValue(string, clazz)
                }


    }
}
