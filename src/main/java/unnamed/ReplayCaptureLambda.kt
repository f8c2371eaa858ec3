/*
 * Dispatches on caseIndex to one of several callbacks, each casting the captured value and the
 * argument p1 to the types that branch expects. The branches filter view entries by name, register
 * an application instance in a definition module, notify a completion listener, publish a data
 * store error and release its path, update a replay integration with a date, append frames, and
 * copy the latest image into a shared bitmap. A caseIndex that does not match the type of captured
 * fails with a ClassCastException at that branch's first cast.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import io.sentry.android.replay.ReplayIntegration
import java.nio.Buffer
import java.util.Date
import kotlin.jvm.internal.Lambda
import meteor.test.and.grade.internet.connection.speed.Application

/**
 * caseIndex fixes which branch invoke runs, and any value other than 0 to 5 falls into the
 * image-processing branch.
 */
class ReplayCaptureLambda(val captured: Any?, val caseIndex: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val entry = p1 as Map.Entry<*, *>
                val names = captured as Collection<Any?>
                val value = entry.value as View
                // Yields true only when the entry's view name is in the captured collection, so
                // this branch works as a predicate over map entries.
                names.contains(ViewNames.nameOf(value))
            }
            1 -> {
                val module = p1 as DefinitionModule
                val instance = ApplicationInstanceProvider(captured as Application)
                val applicationDefinition = BeanDefinition(
                    AnyOpenValue.rootQualifier,
                    android.app.Application::class,
                    null,
                    instance,
                    ScopeKind.Singleton,
                    emptyList()
                )
                val factory = DefinitionFactory(applicationDefinition)
                module.register(factory)
                (applicationDefinition.secondaryTypes + Context::class).also {
                    applicationDefinition.secondaryTypes = it
                }
                val key = QualifierNames.keyOf(Context::class, null, AnyOpenValue.rootQualifier)
                module.mappings[key] = factory
                Unit
            }
            2 -> {
                (captured as CompletionListener).onCompleted()
                Unit
            }
            3 -> {
                val cause = p1 as Throwable?
                val dataStore = captured as DataStore
                // A null cause means normal completion, so only a real error is published, while
                // the path is released either way.
                if (cause != null) {
                    dataStore.state.publish(CaptureError(cause))
                }
                // The set of active paths is held at class level, so removal takes the shared
                // lock.
                synchronized(DataStore.lock) {
                    DataStore.activePaths.remove(dataStore.resolveFile().absolutePath)
                    Unit
                }
                Unit
            }
            4 -> {
                val date = p1 as Date
                val replay = captured as ReplayIntegration
                // Both calls are skipped when replay.x is null.
                replay.x?.let {
                    it.k(it.e() + 1)
                }
                replay.x?.let {
                    it.l(date)
                }
                Unit
            }
            5 -> {
                val frames = p1 as ArrayList<Nothing>
                val replay = captured as io.sentry.android.replay.r

                // The list is appended to inside a use block on replay.n.a(), and the updated list
                // itself is returned.
                replay.n.a().use {
                    replay.p.addAll(frames)
                    replay.p
                }
            }
            else -> {
                val cacheWrapper = p1 as io.sentry.android.replay.screenshot.c
                val strategy = captured as io.sentry.android.replay.screenshot.b
                // When strategy.j is already set, the wrapper is closed at once and no image is
                // read.
                if (strategy.j.get()) {
                    strategy.c.logger.k(io.sentry.SentryLevel.ERROR, "CanvasStrategy already closed, skipping image")
                    cacheWrapper.close()
                } else {
                    try {
                        val image = cacheWrapper.q.acquireLatestImage()
                        try {
                            // Only the first plane is copied, and an image with no planes is
                            // skipped but still closed in the finally block.
                            val byteBuffer = image.planes.takeIf { it.isNotEmpty() }?.get(0)
                            if (byteBuffer != null) {
                                // Create the shared bitmap once, re-checking under the lock
                                if (strategy.e == null) {
                                    strategy.f.a().use {
                                        if (strategy.e == null) {
                                            strategy.e = Bitmap.createBitmap(
                                                cacheWrapper.c,
                                                cacheWrapper.n,
                                                Bitmap.Config.ARGB_8888
                                            )
                                        }
                                    }
                                }

                                val destBitmap = strategy.e
                                if (destBitmap != null) {
                                    // Rewinding sets the buffer position back to zero, so
                                    // copyPixelsFromBuffer reads from the start even if the buffer
                                    // was read before.
                                    val srcBuffer = (byteBuffer.buffer as Buffer).rewind()
                                    // Locking on the bitmap and checking isRecycled keeps a
                                    // recycled bitmap from being written, and strategy.h is set
                                    // only after a copy.
                                    synchronized(destBitmap) {
                                        if (!destBitmap.isRecycled) {
                                            destBitmap.copyPixelsFromBuffer(srcBuffer)
                                            strategy.h.set(true)
                                        }
                                        Unit
                                    }
                                    strategy.b.Y(destBitmap)
                                }
                            }
                        } finally {
                            try {
                                image.close()
                            } catch (t: Throwable) {
                                // ignore
                            }
                        }
                    } catch (t: Throwable) {
                        // Any failure while acquiring or copying is logged here and does not reach
                        // the caller.
                        strategy.c.logger.f(io.sentry.SentryLevel.ERROR, "CanvasStrategy: image processing failed", t)
                    } finally {
                        // strategy.j is checked again after processing: if it is set by now, the
                        // wrapper is closed, and otherwise it is stored in strategy.k.
                        if (strategy.j.get()) {
                            cacheWrapper.close()
                        } else {
                            strategy.k.set(cacheWrapper)
                        }
                    }
                }
                Unit
            }
        }
    }
}
