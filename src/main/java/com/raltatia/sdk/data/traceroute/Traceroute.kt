package com.raltatia.sdk.data.traceroute

/** The traceroute of the SDK's traceroute job. */
class Traceroute
