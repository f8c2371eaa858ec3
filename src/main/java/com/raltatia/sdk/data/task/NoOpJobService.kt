package com.raltatia.sdk.data.task

/** The job service, as DeviceTaskManager names the service of its job: the SDK's job runner. */
typealias NoOpJobService = ExecutingJobService
