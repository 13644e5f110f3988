/*
 * Acts as a single callback object for many unrelated services: each constructor sets an integer
 * `type` and stores a matching object in `target`, and each method casts `target` back to the
 * class it needs. The callback methods shared by several uses (load results, future results,
 * download responses) branch on `type`; the others assume that one particular constructor was
 * used. A caller must therefore build the instance with the constructor that fits the methods it
 * will call, because a mismatched `target` fails with a ClassCastException at the first cast.
 * Apart from `type` and `target`, the only mutable state is what those target objects hold, such
 * as the header map kept in a SharedState's content.
 */
package app.dispatch2

import activityresult.ActivityOutcome
import activityresult.ResultHandler

import android.app.Activity
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.window.BackEvent

import androidx.recyclerview.widget.ChannelDelegate
import androidx.work.impl.WorkDatabase

import audio.AudioInput

import bits.BitArray
import bits.BitOperation

import bytes.ByteArrays

import cameraconfig.CaptureKind
import cameraconfig.MutableOptions
import cameraconfig.MutableSettings
import cameraconfig.Options
import cameraconfig.UseCaseSettings
import cameraconfig.UseCaseSettingsBuilder

import cameracontrol.OperationCanceled

import cameradevice.DeviceCompatApi28
import cameradevice.DeviceCompatBase

import cameraplugin.ResultCallback
import cameraplugin.ResultCompat

import cameratarget.TargetSettings

import channels.MethodHandler
import channels.MethodInvocation
import channels.MethodPipe
import channels.MethodReply
import channels.StandardCodec

import channelsupport.Messages
import channelsupport.ReplyAdapter

import checks.Requirements

import com.android.billingclient.api.ProxyBillingActivityV2
import com.bytedance.sdk.component.MY.IlO.EO
import com.bytedance.sdk.component.MY.IlO.MY_2
import com.bytedance.sdk.component.MY.IlO.bWL
import com.bytedance.sdk.component.MY.IlO.ea
import com.google.android.gms.internal.play_billing.zze

import common.SharedState

import completion.CompletionCallback

import concurrent.FutureCompleter

import dispatch.CallbackDispatcher

import download.DownloadTask

import emoji.EmojiKeyListener
import emoji.EmojiTextWatcher

import emojicore.EmojiRegistry

import emojisupport.EmojiHelperImpl

import entries.EntryStore

import app.loadevents.LoadEventInfo as LoadEventDetails

import flow.FlowSink
import flow.FlowSource

import flowinternal.SafeSink

import futurecallbacks.ResultListener

import futures.FutureCallback

import helpers.EmojiEditHelper
import helpers.HandlerSwitch

import items.JsonItem

import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Objects
import java.util.UUID
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import json.JsonMap
import json.JsonNode

import kotlin.coroutines.coroutineContext

import loader.HandlerParams
import loader.Loadable as LoadTask
import loader.LoaderCallback
import app.loader.ParsingLoadable as ParsingLoadTask
import loader.Loader as TaskLoader

import retry.LoadErrorAction as RetryAction

import logging.LogUtil

import mediautil.StateChecks

import messaging.Messenger

import multimaps.CollectChecks
import multimaps.ListBuilder
import multimaps.ValueMap
import multimaps.ValuesBuilder

import org.json.JSONArray

import rtsp.HeaderSet

import shared.TaggedHolder

import sntp.TimeSync

import app.dash.DashMediaSource as DashSource

import streamsharing.StreamSharingSettings
import streamsharing.StreamSharingUseCase

import tasks.PendingRunnable

import video.FrameRenderer
import video.VideoSinkListener

import videotasks.FirstFrameNotifier

import widgets.CompatEditText

import workprefs.PreferenceEntry

class DispatchHandler : FutureCallback, UseCaseSettingsBuilder, ResultHandler, FlowSource, LoaderCallback, EO, MethodHandler, ResultListener, CompletionCallback, VideoSinkListener {
    
    /**
     * Selects the branch taken in the `when` blocks below; constructors set it, and callers can
     * also reassign it because the field is public.
     */
    @JvmField
    var type: Int = 0
    /**
     * Holds the per-type object, such as a map, a SharedState, a DashSource, a DownloadTask or a
     * bit-operation array, that the methods cast before use.
     */
    @JvmField
    var target: Any? = null
    
    /**
     * Records only the type, so `target` stays null unless a caller assigns the public field.
     */
    constructor(type: Int, isEnabled: Boolean) {
        this.type = type
    }
    
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }
    
    /**
     * Uses type 9 and keeps only the entries that are JSON objects, each wrapped in a JsonItem.
     * For example, an array holding an object, the number 5 and another object gives a list of two
     * items, and a null array gives an empty list.
     */
    constructor(array: JSONArray?) {
        type = 9
        val items = ArrayList<JsonItem>()
        if (array != null) {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i)
                if (item != null) {
                    items.add(JsonItem(item))
                }
            }
        }
        target = items
    }
    
    /**
     * Registers a method handler on a named platform channel as part of construction, so building
     * the object has that side effect.
     */
    constructor(messenger: Messenger, type: Int) {
        this.type = type
        when (type) {
            // For type 15 the mouse-cursor channel gets a CallbackDispatcher tagged 16, and
            // `target` stays null.
            15 -> {
                val handler = CallbackDispatcher(this, 16)
                MethodPipe(messenger, "flutter/mousecursor", StandardCodec.INSTANCE, null).setHandler(handler)
            }
            else -> {
                // Every other type installs a HandlerSwitch on the back-gesture channel and keeps
                // the channel in `target`.
                val handler = HandlerSwitch(0)
                val channel = MethodPipe(messenger, "flutter/backgesture", StandardCodec.INSTANCE, null)
                target = channel
                channel.setHandler(handler)
            }
        }
    }
    
    /**
     * Uses type 23; setEnabled later reaches the emoji text watcher through this helper.
     */
    constructor(editText: CompatEditText) {
        this.type = 23
        this.target = EmojiEditHelper(editText)
    }
    
    /**
     * Uses type 29 and picks the device wrapper by platform level.
     */
    constructor(backend: CameraDevice, handler: Handler?) {
        this.type = 29
        // On API 28 and above the handler is not passed on, and a null device fails at
        // requireNonNull; below 28 the handler is wrapped in HandlerParams.
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = DeviceCompatApi28(Objects.requireNonNull(backend), null)
        } else {
            this.target = DeviceCompatBase(backend, HandlerParams(handler))
        }
    }
    
    /**
     * Uses type 5 and turns the given options into stream-sharing settings in place: it checks the
     * target class, then forces the capture type and target class, and fills in a name when none
     * exists.
     */
    constructor(options: MutableOptions) {
        this.type = 5
        this.target = options
        val targetClassOption = TargetSettings.OPTION_TARGET_CLASS
        var targetName: Any? = null
        var value: Any? = null
        // retrieveOption throwing IllegalArgumentException is treated as "option not set", which
        // leaves `value` null.
        try {
            value = options.retrieveOption(targetClassOption)
        } catch (e: IllegalArgumentException) {
        }
        // An absent class passes, as does StreamSharingUseCase itself; any other class makes the
        // constructor throw.
        val cls = value as Class<*>?
        if (cls != null && cls != StreamSharingUseCase::class.java) {
            throw IllegalArgumentException("Invalid target class configuration for $this: $cls")
        }
        // Capture type and target class are written even when already present, so the stored
        // values always end up as stream sharing.
        val captureType = CaptureKind.STREAM_SHARING
        val captureTypeOption = UseCaseSettings.OPTION_CAPTURE_TYPE
        (this.target as MutableOptions).insertOption(captureTypeOption, captureType)
        val classOption = TargetSettings.OPTION_TARGET_CLASS
        val current = this.target as MutableOptions
        current.insertOption(classOption, StreamSharingUseCase::class.java)
        val nameOption = TargetSettings.OPTION_TARGET_NAME
        try {
            targetName = current.retrieveOption(nameOption)
        } catch (e: IllegalArgumentException) {
        }
        // A caller-supplied name is kept. Otherwise the name is the canonical class name, a dash
        // and a random UUID, so two instances built without names get different names.
        if (targetName == null) {
            val className = StreamSharingUseCase::class.java.canonicalName + "-" + UUID.randomUUID()
            current.insertOption(TargetSettings.OPTION_TARGET_NAME, className)
        }
    }
    
    /**
     * Type 22 stores an insertion-ordered map (used by put and createSnapshot), and type 25 stores
     * an EntryStore. Every other type, 21 included, gets SharedState(3, false), which the default
     * load branches and addHeader rely on.
     */
    constructor(type: Int) {
        this.type = type
        target = when (type) {
            22 -> LinkedHashMap<Any?, Any?>()
            25 -> EntryStore()
            else -> SharedState(3, false)
        }
    }
    
    /**
     * Type 11 stores the suspend block that collect runs.
     */
    constructor(block: suspend (FlowSink) -> Unit) {
        type = 11
        target = block
    }
    
    /**
     * Runs the stored block against a SafeSink built from the collector and the caller's coroutine
     * context, so emissions go through that wrapper rather than to the collector directly.
     */
    override suspend fun collect(collector: FlowSink) {
        val safeSink = SafeSink(collector, coroutineContext)
        try {
            (target as suspend (FlowSink) -> Unit).invoke(safeSink)
        } finally {
            // Releasing in `finally` happens whether the block returns, throws or is cancelled.
            safeSink.release()
        }
    }
    
    /**
     * Requires a FrameRenderer target whose displaySurface has been set. The notification is
     * posted with the render time only when the dispatcher has a handler.
     */
    override fun onFirstFrameRendered() {
        val renderer = target as FrameRenderer
        StateChecks.checkStateNotNull(renderer.displaySurface)
        val surface = renderer.displaySurface
        val dispatcher = renderer.eventDispatcher
        val handler = dispatcher.handler
        if (handler != null) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            handler.post(FirstFrameNotifier(dispatcher, surface, elapsedRealtime))
        }
        // The flag is set even when no handler was available to post the notification.
        renderer.firstFrameRendered = true
    }
    
    /**
     * Valid only for the type 5 options constructor; the options are handed out as the mutable
     * settings.
     */
    override fun getMutableSettings(): MutableSettings {
        return target as MutableOptions
    }
    
    /**
     * Builds stream-sharing settings from the stored options through Options.from.
     */
    override fun getUseCaseSettings(): UseCaseSettings {
        return StreamSharingSettings(Options.from(target as MutableOptions))
    }
    
    /**
     * Passes 0 and 1 to the renderer's dropped-buffer counters for each dropped frame.
     */
    override fun onFrameDropped() {
        (target as FrameRenderer).updateDroppedBufferCounters(0, 1)
    }
    
    /**
     * Forwards the billing response code to the receiver, logs any outcome other than RESULT_OK
     * with response code 0, and always finishes the activity.
     */
    override fun onActivityResult(result: Any?) {
        val outcome = result as ActivityOutcome
        val activity = target as ProxyBillingActivityV2
        val data = outcome.data
        // The response code comes from the result intent through the library helper; `data` may be
        // null, and the extras sent on are then null too.
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").a
        val receiver = activity.N
        if (receiver != null) {
            receiver.send(responseCode, data?.extras)
        }
        val resultCode = outcome.resultCode
        // Logs unless both checks pass: RESULT_OK with response code 0 is silent, while a
        // cancelled activity, or RESULT_OK with a non-zero code, is logged.
        if (resultCode != Activity.RESULT_OK || responseCode != 0) {
            zze.zzl(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode $resultCode and billing's responseCode: $responseCode"
            )
        }
        activity.finish()
    }
    
    /** Runs the configured bit operations over the input and returns the first five bytes of the resulting state. */
    fun encode(input: ByteArray): ByteArray {
        // The holder's BitArray is the running state that every operation reads and rewrites; it
        // starts at 40 bits.
        val holder = TaggedHolder(20, false)
        val bitArray = BitArray(40)
        holder.value = bitArray
        var bitLength = 0
        BitArray.checkRange(0, 40)
        if (bitArray.wordsInUse < 1) {
            bitArray.ensureCapacity(1)
            bitArray.wordsInUse = 1
        }
        // 0xffffffffff has 40 one-bits, so the initial state has bits 0 to 39 set.
        bitArray.words[0] = bitArray.words[0] or 0xffffffffffL
        val length = input.size
        val operations = target as Array<BitOperation>
        // The buffer holds the input, then one 5-byte slot for the initial state, then one 5-byte
        // slot per operation. For example, a 10-byte input with 3 operations gives 10 + 4 × 5 = 30
        // bytes.
        val totalLength = (operations.size + 1) * 5 + length
        // An empty input is rejected, but only after the length has been computed.
        if (input.size == 0) {
            throw IllegalArgumentException("original array should not be null or empty")
        }
        // A negative total can only come from Int overflow in the sum above.
        if (totalLength < 0) {
            throw IllegalArgumentException("length should be more than zero!")
        }
        // copyOf pads the slots after the input with zero bytes.
        val buffer = Arrays.copyOf(input, totalLength)
        val initial = holder.toByteArray()
        // The initial state goes into the first slot, at offset input.size.
        ByteArrays.writeAt(buffer, input.size, initial)
        var index = 0
        while (index < operations.size) {
            val operation = operations[index]
            val inputLength = input.size
            // Incrementing first puts operation i (counting from 0) at slot input.size + (i + 1) ×
            // 5, which is byte 15 for the first operation on a 10-byte input.
            index++
            val position = index * 5 + inputLength
            val operand = operation.extract(position, buffer)
            val offset = operation.offset
            val count = operation.length
            val mode = operation.mode
            var end = offset + count
            val state = holder.value as BitArray
            BitArray.checkRange(offset, end)
            // bitLength becomes one past the highest set bit. For example, with one word in use
            // equal to 0xFF it is 64 − 56 + 0 = 8.
            var lastInUse = state.wordsInUse
            if (lastInUse != 0) {
                lastInUse--
                bitLength = 64 - java.lang.Long.numberOfLeadingZeros(state.words[lastInUse]) + lastInUse * 64
            }
            // Copy bits [offset, end) of the state into a new array
            val slice: BitArray
            // Gives an empty slice when the range starts at or beyond the highest set bit, or when
            // it is empty.
            if (bitLength > offset && offset != end) {
                // Clamping end to bitLength means bits past the last set bit are never copied;
                // they are zero anyway.
                if (end > bitLength) {
                    end = bitLength
                }
                val sliceBits = end - offset
                slice = BitArray(sliceBits)
                // lastWord is the index of the slice's final word: 40 or 64 bits give 0, and 65
                // bits give 1.
                val lastWord = (sliceBits - 1) shr 6
                val wordCount = lastWord + 1
                // shift is offset mod 64; when it is 0 the words are copied unchanged.
                val shift = offset and 0x3f
                val aligned = shift == 0
                var targetWord = 0
                var sourceWord = 0
                while (targetWord < lastWord) {
                    val sliceWords = slice.words
                    val stateWords = state.words
                    // Kotlin shifts use only the low 6 bits of the count, so `shl -offset` shifts
                    // by 64 − shift. With offset 8, each word is the source shifted right by 8
                    // joined with the next source word shifted left by 56.
                    sliceWords[targetWord] = if (aligned) {
                        stateWords[sourceWord]
                    } else {
                        (stateWords[sourceWord] ushr offset) or (stateWords[sourceWord + 1] shl -offset)
                    }
                    targetWord++
                    sourceWord++
                }
                // The mask keeps the bits below end mod 64. End 40 gives `ushr 24`, the low 40
                // bits; end 64 gives `ushr 0`, all bits.
                val mask = -1L ushr -end
                val sliceWords = slice.words
                // From here end is the index of the last bit in the range.
                end--
                val lastBits: Long
                // When the last bit's position within its word is below shift, the tail of the
                // slice spans two source words.
                if ((end and 0x3f) < shift) {
                    val stateWords = state.words
                    val low = stateWords[sourceWord] ushr offset
                    sourceWord++
                    lastBits = low or ((stateWords[sourceWord] and mask) shl -offset)
                } else {
                    lastBits = (state.words[sourceWord] and mask) ushr offset
                }
                sliceWords[lastWord] = lastBits
                slice.wordsInUse = wordCount
                // Recalculating drops trailing zero words, so wordsInUse can end up below
                // wordCount.
                slice.recalculateWordsInUse()
            } else {
                // An empty slice acts as all zeros in the combining step and the write-back.
                slice = BitArray(0)
            }
            // Mode 0: and, 2: and-not, 3: or, anything else: xor
            if (mode != 0) {
                if (mode != 2) {
                    if (mode != 3) {
                        // XOR grows the slice to the operand's length, XORs the words both share,
                        // then copies the operand's extra words, since XOR with zero keeps them.
                        val min = Math.min(slice.wordsInUse, operand.wordsInUse)
                        val sliceInUse = slice.wordsInUse
                        val operandInUse = operand.wordsInUse
                        if (sliceInUse < operandInUse) {
                            slice.ensureCapacity(operandInUse)
                            slice.wordsInUse = operand.wordsInUse
                        }
                        for (i in 0 until min) {
                            slice.words[i] = slice.words[i] xor operand.words[i]
                        }
                        val operandWords = operand.wordsInUse
                        if (min < operandWords) {
                            System.arraycopy(operand.words, min, slice.words, min, operandWords - min)
                        }
                        slice.recalculateWordsInUse()
                    } else if (slice !== operand) {
                        val min = Math.min(slice.wordsInUse, operand.wordsInUse)
                        val sliceInUse = slice.wordsInUse
                        val operandInUse = operand.wordsInUse
                        if (sliceInUse < operandInUse) {
                            slice.ensureCapacity(operandInUse)
                            slice.wordsInUse = operand.wordsInUse
                        }
                        for (i in 0 until min) {
                            slice.words[i] = slice.words[i] or operand.words[i]
                        }
                        if (min < operand.wordsInUse) {
                            System.arraycopy(operand.words, min, slice.words, min, slice.wordsInUse - min)
                        }
                    }
                } else {
                    // AND-NOT touches only the words both share; slice words beyond the operand
                    // are kept, since clearing absent bits changes nothing.
                    for (i in Math.min(slice.wordsInUse, operand.wordsInUse) - 1 downTo 0) {
                        slice.words[i] = slice.words[i] and operand.words[i].inv()
                    }
                    slice.recalculateWordsInUse()
                }
            } else if (slice !== operand) {
                // AND first drops slice words above the operand's length and zeroes them, because
                // ANDing with absent words gives zero.
                while (true) {
                    var inUse = slice.wordsInUse
                    if (inUse <= operand.wordsInUse) {
                        break
                    }
                    val sliceWords = slice.words
                    inUse--
                    slice.wordsInUse = inUse
                    sliceWords[inUse] = 0L
                }
                for (i in 0 until slice.wordsInUse) {
                    slice.words[i] = slice.words[i] and operand.words[i]
                }
                slice.recalculateWordsInUse()
            }
            // Write the combined bits back into the state at the same offset
            for (bit in 0 until count) {
                // Each of the `count` target bits is set or cleared from the slice. Slice bits
                // past its used words count as zero, so a slice shortened by clamping clears the
                // rest of the range.
                val destination = offset + bit
                if (bit < 0) {
                    throw IndexOutOfBoundsException(Messages.withValue(bit, "bitIndex < 0: "))
                }
                val word = bit shr 6
                // `1L shl bit` uses bit mod 64, which together with `word = bit shr 6` picks the
                // exact bit.
                if (word < slice.wordsInUse && (slice.words[word] and (1L shl bit)) != 0L) {
                    if (destination < 0) {
                        throw IndexOutOfBoundsException(Messages.withValue(destination, "bitIndex < 0: "))
                    }
                    val destinationWord = destination shr 6
                    val required = destinationWord + 1
                    // Setting a bit above the state's current length grows the state first.
                    if (state.wordsInUse < required) {
                        state.ensureCapacity(required)
                        state.wordsInUse = required
                    }
                    state.words[destinationWord] = state.words[destinationWord] or (1L shl destination)
                } else {
                    if (destination < 0) {
                        throw IndexOutOfBoundsException(Messages.withValue(destination, "bitIndex < 0: "))
                    }
                    val destinationWord = destination shr 6
                    // Clearing a bit in a word that is not in use needs no action; after a clear,
                    // wordsInUse is recalculated in case the top word became zero.
                    if (destinationWord < state.wordsInUse) {
                        val stateWords = state.words
                        stateWords[destinationWord] = (1L shl destination).inv() and stateWords[destinationWord]
                        state.recalculateWordsInUse()
                    }
                }
            }
            // Stores the updated state in this operation's slot.
            ByteArrays.writeAt(buffer, position, holder.toByteArray())
            // Reset so the next operation recomputes the length from its own state.
            bitLength = 0
        }
        // Five bytes hold the 40 bits the state started with.
        return Arrays.copyOf(holder.toByteArray(), 5)
    }
    
    /**
     * Type 12 expects a DashSource target and a ParsingLoadTask; every other type expects a
     * SharedState whose content is a DashSource.
     */
    override fun onLoadCompleted(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        when (type) {
            12 -> {
                val task = loadable as ParsingLoadTask
                val source = target as DashSource
                val eventInfo = LoadEventDetails(loadDurationMs)
                source.eventDispatcher.loadCompleted(eventInfo, task.dataType)
                // The offset is the loaded value minus the local elapsed time. For example,
                // 1,000,500 loaded at elapsed 1,000,000 gives 500 ms.
                source.liveOffsetMs = (task.result as Long) - elapsedRealtimeMs
                source.processManifest(true)
            }
            else -> {
                // Proceeds only if TimeSync reports initialized, read under its lock; otherwise
                // the source gets an IOException wrapping a ConcurrentModificationException.
                val state = target as SharedState
                val isEnabled = synchronized(TimeSync.LOCK) {
                    TimeSync.initialized
                }
                if (!isEnabled) {
                    val cause = ConcurrentModificationException()
                    val error = IOException(cause)
                    (state.content as DashSource).onError(error)
                } else {
                    state.proceed()
                }
            }
        }
    }
    
    /**
     * Both branches report the error to the source and return DONT_RETRY, so the loader never
     * retries; type 12 also reports the failed load to the event dispatcher.
     */
    override fun onLoadError(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): RetryAction {
        when (type) {
            12 -> {
                val task = loadable as ParsingLoadTask
                val source = target as DashSource
                val eventInfo = LoadEventDetails(loadDurationMs)
                val dataType = task.dataType
                source.eventDispatcher.loadError(eventInfo, dataType, error, true)
                source.onError(error)
                return TaskLoader.DONT_RETRY
            }
            else -> {
                ((target as SharedState).content as DashSource).onError(error)
                return TaskLoader.DONT_RETRY
            }
        }
    }
    
    /**
     * Only type 12 acts on cancellation, by delegating to the source; every other type ignores it.
     */
    override fun onLoadCanceled(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
        when (type) {
            12 -> {
                val task = loadable as ParsingLoadTask
                (target as DashSource).handleCanceled(task, elapsedRealtimeMs, loadDurationMs)
            }
            else -> {}
        }
    }
    
    /**
     * Type 3 ignores the result and runs its pending runnable. Type 6 only logs. Every other type
     * not listed expects an Int result and forwards it as a Long.
     */
    override fun onSuccess(result: Any?) {
        when (type) {
            3 -> {
                (target as PendingRunnable).run()
            }
            // Copying into a new ArrayList decouples the completed value from later changes to the
            // incoming list.
            4 -> {
                val list = result as List<*>
                val copy = ArrayList<Any?>(list)
                (target as FutureCompleter).set(copy)
            }
            // The audio input's hash code appears in hex so log lines can be matched to one
            // source.
            6 -> {
                val format = String.format(
                    "Released audio source successfully: 0x%x", 
                    (target as AudioInput).hashCode()
                )
                LogUtil.debug("Recorder", format)
            }
            else -> {
                ResultCompat.success((result as Int).toLong(), target as ResultCallback)
            }
        }
    }
    
    /**
     * Mirrors onSuccess by type; type 3 ignores failures.
     */
    override fun onFailure(exception: Throwable) {
        when (type) {
            3 -> {}
            4 -> {
                val completer = target as FutureCompleter
                // Only a timeout fails the completer; any other failure completes it with an empty
                // list.
                if (exception is TimeoutException) {
                    completer.setException(exception)
                } else {
                    completer.set(Collections.emptyList<Any>())
                }
            }
            6 -> {
                val format = String.format(
                    "An error occurred while attempting to release audio source: 0x%x", 
                    (target as AudioInput).hashCode()
                )
                LogUtil.debug("Recorder", format)
            }
            else -> {
                // A cancellation counts as success with a null value; every other exception is
                // reported as a failure.
                val callback = target as ResultCallback
                if (exception is OperationCanceled) {
                    ResultCompat.success(null, callback)
                } else {
                    ResultCompat.failure(callback, exception)
                }
            }
        }
    }
    
    /**
     * A transport failure fails the DownloadTask target with code 30000 and the exception's
     * message, which may be null.
     */
    override fun IlO(call: MY_2?, e: IOException) {
        val message = e.message
        DownloadTask.fail(target as DownloadTask, 30000, message)
    }
    
    /**
     * Handles a completed response for a DownloadTask target: an unsuccessful status fails the
     * task with the response's own code and message; otherwise the body is streamed into the
     * task's file starting at startOffset. A null response fails with 30002.
     */
    override fun IlO(call: MY_2?, response: bWL?) {
        if (response != null) {
            val task = target as DownloadTask
            var stream: InputStream? = null
            var body: ea? = null
            try {
                task.isSuccessful = response.tV()
                if (!task.isSuccessful) {
                    DownloadTask.fail(task, response.EO(), response.Cc())
                } else {
                    body = response.vCE()
                    if (task.isSuccessful && body != null) {
                        // The expected total is the body's reported length plus startOffset, so a
                        // resumed download counts the bytes it already had.
                        task.totalLength = body.IlO() + task.startOffset
                        stream = body.EO()
                    }
                    if (stream != null) {
                        // Buffers up to 8 KiB and writes it to the file at each full block or at the end of the body
                        val buffer = ByteArray(8192)
                        // downloadedLength is the file position of the next write and starts at
                        // startOffset.
                        var downloadedLength = task.startOffset
                        var buffered = 0
                        var counter = 0L
                        while (true) {
                            // Reads fill the buffer after the bytes already held. Because a full
                            // buffer is always written out and reset, the requested length is
                            // never zero.
                            val read = stream.read(buffer, buffered, 8192 - buffered)
                            // Leaves only when the stream has ended and nothing is left to write;
                            // when it ends with bytes still buffered, one more pass writes them
                            // and then exits here.
                            if (read == -1 && buffered == 0) {
                                break
                            }
                            // At the end of the body (read is -1) the bytes still buffered are written.
                            buffered += maxOf(read, 0)
                            counter += maxOf(read, 0).toLong()
                            // Writes on end of stream, a full buffer, or once the expected byte
                            // count has arrived. For example, with startOffset 1000 and total
                            // 21000, the write happens when counter reaches 20000, even with a
                            // partly filled buffer.
                            val isSaving = read == -1 || buffered == 8192 || counter == task.totalLength - task.startOffset
                            task.listener.cl()
                            task.listener.zPa()
                            if (isSaving) {
                                // Seek and write run under the task's file lock so they are not
                                // interleaved with other users of the same file.
                                synchronized(task.fileLock) {
                                    val raf = task.randomAccessFile
                                    val writePosition = downloadedLength
                                    task.listener.cl()
                                    // A failed write fails the download (30001).
                                    raf.seek(writePosition)
                                    raf.write(buffer, 0, buffered)
                                    downloadedLength += buffered.toLong()
                                    buffered = 0
                                }
                            }
                        }
                        // A body of unknown length (-1) is complete at its end.
                        if (task.totalLength < task.startOffset) {
                            task.totalLength = downloadedLength
                        }
                        task.listener.zPa()
                    } else {
                        DownloadTask.fail(task, 30003, "input_stream is empty")
                    }
                }
            } catch (th: Throwable) {
                DownloadTask.fail(task, 30001, th.message)
            } finally {
                try {
                    stream?.close()
                    body?.close()
                    response.close()
                    // The download counts as complete only if the response succeeded and the file
                    // length equals totalLength; errors while closing are swallowed.
                    if (task.isSuccessful && task.file.length() == task.totalLength) {
                        DownloadTask.complete(task)
                    }
                } catch (e: Throwable) {
                }
            }
            return
        }
        DownloadTask.fail(target as DownloadTask, 30002, "response is empty")
    }

    /**
     * Delegates to the type constructor, so `target` is a SharedState that addHeader fills.
     * Session is added only when a session id is given.
     */
    constructor(userAgent: String, sessionId: String?, cSeq: Int) : this(21) {
        type = 21
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", cSeq.toString())
        if (sessionId != null) {
            addHeader("Session", sessionId)
        }
    }
    
    /**
     * Trims whitespace and control characters (every char up to space) from both parts and
     * normalizes the name. It creates the multimap in the state's content on first use, and
     * appends values, so adding the same name twice keeps both values in order.
     */
    fun addHeader(key: String, value: String) {
        val name = HeaderSet.normalizeName(key.trim { it <= ' ' })
        val trimmed = value.trim { it <= ' ' }
        val state = target as SharedState
        CollectChecks.checkEntryNotNull(name, trimmed)
        
        var multimap = state.content as ValueMap?
        if (multimap == null) {
            multimap = ValueMap.create()
            state.content = multimap
        }
        
        // A new name gets a list builder sized for 4 values.
        var values = multimap.get(name) as ValuesBuilder?
        if (values == null) {
            CollectChecks.checkNonnegative(4, "expectedSize")
            values = ListBuilder(4)
            var current = state.content as ValueMap?
            if (current == null) {
                current = ValueMap.create()
                state.content = current
            }
            current.put(name, values)
        }
        values.add(trimmed)
    }
    
    /**
     * Splits each line at the first colon, skipping one optional whitespace character after it;
     * the limit of 2 keeps later colons in the value, so "X: a:b" gives "X" and "a:b". Lines
     * without a colon are skipped.
     */
    fun addHeaders(list: List<*>) {
        for (i in 0 until list.size) {
            val line = list[i] as String
            val split = line.split(Regex(":\\s?"), 2)
            if (split.size == 2) {
                addHeader(split[0], split[1])
            }
        }
    }
    
    /**
     * The request is built from this instance, so headers added afterwards are not part of the
     * returned set.
     */
    fun createRequest(): HeaderSet {
        return HeaderSet(this)
    }

    /**
     * Requires the type 22 constructor; the snapshot is built from the current map.
     */
    fun createSnapshot(): JsonMap {
        return JsonMap(target as LinkedHashMap<String, JsonNode>)
    }
    
    /**
     * Returns null for null, returns number key listeners and existing emoji key listeners
     * unchanged, and wraps any other listener in an EmojiKeyListener.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        var result = listener
        if (listener !is NumberKeyListener) {
            if (listener !is EmojiKeyListener) {
                if (listener == null) {
                    result = null
                } else if (listener !is NumberKeyListener) {
                    result = EmojiKeyListener(listener)
                }
            }
        }
        return result
    }
    
    /** Returns the stored job id if it lies in [0, maxId], otherwise resets the counter and returns 0. */
    fun nextJobId(maxId: Int): Int {
        var id = 0
        // Locking on the class serializes id allocation across all instances in this process.
        synchronized(DispatchHandler::class.java) {
            val database = target as WorkDatabase
            database.beginTransaction()
            var current = 0
            try {
                // A missing preference starts the counter at 0.
                val stored = database.preferenceDao().getLongValue("next_job_scheduler_id")
                if (stored != null) {
                    current = stored.toInt()
                } else {
                    current = 0
                }
                // Stores the next id, wrapping Int.MAX_VALUE to 0. For example, stored 5 with
                // maxId 10 returns 5 and stores 6.
                val next = if (current == Int.MAX_VALUE) 0 else current + 1
                database.preferenceDao().insertPreference(PreferenceEntry("next_job_scheduler_id", next))
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            // Out of range, for example stored 12 with maxId 10, returns 0 and overwrites the
            // just-stored 13 with 1 outside the transaction, so the next call gets 1.
            if (current >= 0 && current <= maxId) {
                id = current
            } else {
                (target as WorkDatabase).preferenceDao().insertPreference(PreferenceEntry("next_job_scheduler_id", 1))
            }
        }
        return id
    }
    
    /**
     * Requires the type 22 map target; returns the value previously stored under the key, or null.
     */
    fun put(key: String, element: JsonNode): JsonNode? {
        return (target as LinkedHashMap<String, JsonNode>).put(key, element)
    }
    
    /**
     * Requires the type 23 constructor. Changing the state first unregisters any pending init
     * callback from the emoji registry under its write lock; enabling then reprocesses the text
     * with the registry's current load state.
     */
    fun setEnabled(enabled: Boolean) {
        val watcher = ((target as EmojiEditHelper).helper as EmojiHelperImpl).textWatcher as EmojiTextWatcher
        // A call with the current value does nothing.
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Requirements.notNull(callback, "initCallback cannot be null")
                val lock = registry.lock
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            if (enabled) {
                val loadState = EmojiRegistry.get().getLoadState()
                EmojiTextWatcher.updateText(watcher.editText, loadState)
            }
        }
    }

    companion object {
        @JvmStatic
        fun backEventToMap(e: BackEvent): HashMap<String, Any?> {
            val map = HashMap<String, Any?>(3)
            val touchX = e.touchX
            val touchY = e.touchY
            
            // Coordinates are sent only when both are real numbers; if either is NaN, touchOffset
            // is null.
            val hasTouch = !touchX.isNaN() && !touchY.isNaN()
            val offset: List<Float>? = if (hasTouch) {
                Arrays.asList(touchX, touchY)
            } else {
                null
            }
            
            map["touchOffset"] = offset
            map["progress"] = e.progress
            map["swipeEdge"] = e.swipeEdge
            return map
        }

        /**
         * Accepts the character codes of the digits 0–9 (48–57), '#' (35) and '*'; every other
         * code is rejected.
         */
        @JvmStatic
        fun isDialKey(keyCode: Int): Boolean {
            if (keyCode < 48 || keyCode > 57) {
                if (keyCode != 35) {
                    return keyCode == '*'.code
                }
            }
            return true
        }
    }
    
    /**
     * Serves handwriting queries from the platform channel. Each reply goes through a
     * ReplyAdapter, and an IllegalStateException from the input method manager becomes an "error"
     * reply carrying its message.
     */
    override fun onMethodCall(call: MethodInvocation, result: MethodReply) {
        var available = true
        val holder = target as TaggedHolder
        // With no delegate in the holder, the call returns without sending any reply.
        if (holder.value as ChannelDelegate? == null) return
        
        when (call.method) {
            "Scribe.isFeatureAvailable" -> {
                try {
                    val delegate = holder.value as ChannelDelegate
                    // Reports false below API 34 and when the input method manager says
                    // handwriting is unavailable.
                    if (Build.VERSION.SDK_INT >= 34) {
                        if (!(delegate.host as InputMethodManager).isStylusHandwritingAvailable) {
                            available = false
                        }
                    } else {
                        available = false
                    }
                    (result as ReplyAdapter).success(available)
                } catch (e: IllegalStateException) {
                    (result as ReplyAdapter).error("error", e.message, null)
                }
            }
            "Scribe.startStylusHandwriting" -> {
                // Starting handwriting needs API 33 and targets the delegate's handler view.
                if (Build.VERSION.SDK_INT < 33) {
                    (result as ReplyAdapter).error("error", "Requires API level 33 or higher.", null)
                } else {
                    try {
                        val delegate = holder.value as ChannelDelegate
                        (delegate.host as InputMethodManager).startStylusHandwriting(delegate.handler as View)
                        (result as ReplyAdapter).success(null)
                    } catch (e: IllegalStateException) {
                        (result as ReplyAdapter).error("error", e.message, null)
                    }
                }
            }
            "Scribe.isStylusHandwritingAvailable" -> {
                // This query needs API 34; below that it answers with an error rather than false.
                if (Build.VERSION.SDK_INT < 34) {
                    (result as ReplyAdapter).error("error", "Requires API level 34 or higher.", null)
                } else {
                    try {
                        val isAvailable = ((holder.value as ChannelDelegate).host as InputMethodManager).isStylusHandwritingAvailable
                        (result as ReplyAdapter).success(isAvailable)
                    } catch (e: IllegalStateException) {
                        (result as ReplyAdapter).error("error", e.message, null)
                    }
                }
            }
            else -> {
                (result as ReplyAdapter).notImplemented()
            }
        }
    }

    constructor(threadFactory: com.anythink.core.common.n.b.a.e_2) {
        type = 26
        // With zero core threads and a SynchronousQueue, each task starts a new thread unless an
        // idle one is free, the thread count has no practical cap, and idle threads end after 60
        // seconds.
        target = ThreadPoolExecutor(
            0, 
            Int.MAX_VALUE, 
            60L, 
            TimeUnit.SECONDS, 
            SynchronousQueue<Runnable>(), 
            threadFactory
        )
    }
}
