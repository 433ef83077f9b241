/*
 * Enumerates the three response codes a caller can compare against.
 */
package com.cyvevik.trainingargentinaseasa.data.source

enum class ResponseCode { OK, NETWORK_ERROR, SERVICE_ERROR}
