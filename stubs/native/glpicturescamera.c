/*
 * Stand-in for libglpicturescamera.so, the camera's native OpenGL renderer and video engine
 * (com.allanor.igp.camera.jni.CameraJni). There is no GPU here: the renderer draws no effect. It
 * keeps what it is given (shaders, textures, the effect and its parameters, preview frames,
 * images) and hands captured pixels back turned as asked; getGlInfo reports that state. Video is
 * kept in the plain container of libffmpeg.so: recording collects the preview frames and the
 * audio, encoding and filtering run on their own thread and call their listeners.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include "vcam.h"

#define SHADER_COUNT 8
#define MAX_TEXTURE_SIZE 4096
#define AUDIO_FRAME_BYTES 2048
#define FRAME_PACE_MICROS 20000

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* renderer */
static int shaders_loaded, vertex_loaded, textures_loaded, watermark_loaded;
static int shader_id = -1, texture0 = -1, texture1 = -1;
static float params[3];
static int source_width, source_height, source_front;
static int capture_width, capture_height;
static long frames_seen, renders;
static int landscape;
static int *image_pixels, image_length;
static int *capture_pixels, capture_length;
static char gl_error[128];

/* recording */
static int recording;
static FILE *raw_file;
static char output_path[1024];
static struct vcam_header raw_header;
static char *audio;
static long audio_length, audio_capacity;

/* source video and filtering */
static FILE *source_file;
static struct vcam_header source_header;
static long source_pos;
static volatile int cancel_requested, finish_requested, job_running;

static void set_error(const char *message, int value) {
    snprintf(gl_error, sizeof(gl_error), message, value);
}

static int *copy_ints(JNIEnv *env, jintArray data, int *length) {
    *length = (*env)->GetArrayLength(env, data);
    int *copy = malloc(sizeof(int) * (*length > 0 ? *length : 1));
    (*env)->GetIntArrayRegion(env, data, 0, *length, copy);
    return copy;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *javaVm, void *reserved) {
    vm = javaVm;
    return JNI_VERSION_1_6;
}

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_allanor_igp_camera_jni_CameraJni_##name

JNI(void, initGL)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    shaders_loaded = vertex_loaded = textures_loaded = watermark_loaded = 0;
    gl_error[0] = 0;
    pthread_mutex_unlock(&lock);
}

JNI(jstring, getGlInfo)(JNIEnv *env, jclass cls) {
    char info[512];
    pthread_mutex_lock(&lock);
    snprintf(info, sizeof(info),
             "stand-in renderer; shaders %d/%d; textures %d; watermark %d; effect %d; textures %d %d; "
             "params %.2f %.2f %.2f; source %dx%d front %d; frames %ld; renders %ld; landscape %d",
             shaders_loaded, SHADER_COUNT, textures_loaded, watermark_loaded, shader_id, texture0, texture1,
             params[0], params[1], params[2], source_width, source_height, source_front, frames_seen, renders,
             landscape);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, info);
}

JNI(jint, getShadersCount)(JNIEnv *env, jclass cls) {
    return SHADER_COUNT;
}

JNI(void, loadVertexShader)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    vertex_loaded = 1;
    pthread_mutex_unlock(&lock);
}

JNI(void, loadShader)(JNIEnv *env, jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    if (!vertex_loaded || id < 0 || id >= SHADER_COUNT) {
        set_error("shader %d cannot be loaded", id);
    } else {
        shaders_loaded++;
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, loadWatermarkTexture)(JNIEnv *env, jclass cls, jintArray data, jint width, jint height, jint opacity,
                                jboolean fits) {
    pthread_mutex_lock(&lock);
    if ((*env)->GetArrayLength(env, data) < width * height) {
        set_error("watermark texture is smaller than %d pixels", width * height);
    } else {
        watermark_loaded = 1;
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, loadEffectTexture)(JNIEnv *env, jclass cls, jint channel, jintArray data, jint width, jint height,
                             jint repeat, jboolean fits) {
    pthread_mutex_lock(&lock);
    if ((*env)->GetArrayLength(env, data) < width * height) {
        set_error("effect texture %d is smaller than its size", channel);
    } else {
        textures_loaded++;
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, clearEffectTextures)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    textures_loaded = 0;
    texture0 = texture1 = -1;
    pthread_mutex_unlock(&lock);
}

JNI(void, setEffectShaderId)(JNIEnv *env, jclass cls, jint id) {
    pthread_mutex_lock(&lock);
    if (id < 0 || id >= shaders_loaded) {
        set_error("effect shader %d is not loaded", id);
    } else {
        shader_id = id;
    }
    pthread_mutex_unlock(&lock);
}

/* The caller passes the texture first, then the channel it goes to. */
JNI(void, setEffectTextureId)(JNIEnv *env, jclass cls, jint texture, jint channel) {
    pthread_mutex_lock(&lock);
    if (texture < 0 || texture >= textures_loaded) {
        set_error("effect texture %d is not loaded", texture);
    } else if (channel == 0) {
        texture0 = texture;
    } else {
        texture1 = texture;
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, setEffectParameters)(JNIEnv *env, jclass cls, jfloat mixture, jfloat p1, jfloat p2) {
    pthread_mutex_lock(&lock);
    params[0] = mixture;
    params[1] = p1;
    params[2] = p2;
    pthread_mutex_unlock(&lock);
}

JNI(void, setupCaptureView)(JNIEnv *env, jclass cls, jint width, jint height, jboolean fit) {
    pthread_mutex_lock(&lock);
    capture_width = width;
    capture_height = height;
    pthread_mutex_unlock(&lock);
}

JNI(void, initCameraPreview)(JNIEnv *env, jclass cls, jint program, jint texture, jint width, jint height,
                             jboolean front) {
    pthread_mutex_lock(&lock);
    source_width = width;
    source_height = height;
    source_front = front;
    pthread_mutex_unlock(&lock);
}

JNI(void, orientationChange)(JNIEnv *env, jclass cls, jboolean isLandscape) {
    pthread_mutex_lock(&lock);
    landscape = isLandscape;
    pthread_mutex_unlock(&lock);
}

JNI(void, render)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    renders++;
    pthread_mutex_unlock(&lock);
}

JNI(void, setImageData)(JNIEnv *env, jclass cls, jintArray data) {
    pthread_mutex_lock(&lock);
    free(image_pixels);
    image_pixels = copy_ints(env, data, &image_length);
    pthread_mutex_unlock(&lock);
}

JNI(void, setCaptureData)(JNIEnv *env, jclass cls, jintArray data, jint width, jint height, jint rotation) {
    pthread_mutex_lock(&lock);
    free(capture_pixels);
    capture_pixels = copy_ints(env, data, &capture_length);
    if (capture_length < width * height) {
        set_error("capture data is smaller than %d pixels", width * height);
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, renderCapture)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    renders++;
    pthread_mutex_unlock(&lock);
}

/* The width x height capture, turned clockwise by the rotation: 90 and 270 give height x width. */
JNI(void, getCaptureResult)(JNIEnv *env, jclass cls, jintArray data, jint width, jint height, jint rotation) {
    pthread_mutex_lock(&lock);
    int length = (*env)->GetArrayLength(env, data);
    if (capture_pixels != NULL && length >= width * height && capture_length >= width * height) {
        int *turned = malloc(sizeof(int) * width * height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at;
                switch (rotation) {
                case 90: at = x * height + (height - 1 - y); break;
                case 180: at = (height - 1 - y) * width + (width - 1 - x); break;
                case 270: at = (width - 1 - x) * height + y; break;
                default: at = y * width + x;
                }
                turned[at] = capture_pixels[y * width + x];
            }
        }
        (*env)->SetIntArrayRegion(env, data, 0, width * height, turned);
        free(turned);
    }
    pthread_mutex_unlock(&lock);
}

JNI(jint, getMaxTextureSize)(JNIEnv *env, jclass cls) {
    return MAX_TEXTURE_SIZE;
}

JNI(jboolean, hasGlErrors)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jboolean errors = gl_error[0] != 0;
    pthread_mutex_unlock(&lock);
    return errors;
}

/* Reading the error clears it, as glGetError does. */
JNI(jstring, getGlErrorMessage)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jstring message = (*env)->NewStringUTF(env, gl_error);
    gl_error[0] = 0;
    pthread_mutex_unlock(&lock);
    return message;
}

/* --- recording --- */

/* The caller hands the raw capture path, the output path, the preview size and frame rate. */
JNI(void, startRecording)(JNIEnv *env, jclass cls, jstring rawPath, jstring outPath, jint width, jint height,
                          jint rate, jint rotation, jboolean sound, jint maxSize, jboolean watermark) {
    pthread_mutex_lock(&lock);
    const char *raw = (*env)->GetStringUTFChars(env, rawPath, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outPath, NULL);
    raw_file = fopen(raw, "w+b");
    snprintf(output_path, sizeof(output_path), "%s", out);
    raw_header.width = width;
    raw_header.height = height;
    raw_header.frames = 0;
    raw_header.rate = rate > 0 ? rate : 15;
    raw_header.audio_bytes = 0;
    audio_length = 0;
    recording = raw_file != NULL && vcam_write_header(raw_file, &raw_header);
    (*env)->ReleaseStringUTFChars(env, rawPath, raw);
    (*env)->ReleaseStringUTFChars(env, outPath, out);
    pthread_mutex_unlock(&lock);
}

JNI(void, updateCameraPreview)(JNIEnv *env, jclass cls, jbyteArray data) {
    pthread_mutex_lock(&lock);
    frames_seen++;
    if (recording) {
        int size = vcam_frame_bytes(raw_header.width, raw_header.height);
        char *frame = calloc(1, size);
        int length = (*env)->GetArrayLength(env, data);
        (*env)->GetByteArrayRegion(env, data, 0, length < size ? length : size, (jbyte *) frame);
        fseek(raw_file, vcam_frame_offset(&raw_header, raw_header.frames), SEEK_SET);
        if (fwrite(frame, 1, size, raw_file) == (size_t) size) {
            raw_header.frames++;
        }
        free(frame);
    }
    pthread_mutex_unlock(&lock);
}

JNI(jint, getAudioFrameSize)(JNIEnv *env, jclass cls) {
    return AUDIO_FRAME_BYTES;
}

JNI(void, writeAudio)(JNIEnv *env, jclass cls, jbyteArray data, jint bytes) {
    pthread_mutex_lock(&lock);
    if (recording && bytes > 0) {
        if (audio_length + bytes > audio_capacity) {
            audio_capacity = (audio_length + bytes) * 2;
            audio = realloc(audio, audio_capacity);
        }
        (*env)->GetByteArrayRegion(env, data, 0, bytes, (jbyte *) audio + audio_length);
        audio_length += bytes;
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, stopRecording)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (recording) {
        recording = 0;
        vcam_write_header(raw_file, &raw_header);
    }
    pthread_mutex_unlock(&lock);
}

static void call(JNIEnv *env, jobject listener, const char *name, const char *signature, jlong value,
                 const char *text) {
    jclass cls = (*env)->GetObjectClass(env, listener);
    jmethodID method = (*env)->GetMethodID(env, cls, name, signature);
    if (text != NULL) {
        jstring string = (*env)->NewStringUTF(env, text);
        (*env)->CallVoidMethod(env, listener, method, string);
        (*env)->DeleteLocalRef(env, string);
    } else if (strcmp(signature, "(I)V") == 0) {
        (*env)->CallVoidMethod(env, listener, method, (jint) value);
    } else if (strcmp(signature, "(J)V") == 0) {
        (*env)->CallVoidMethod(env, listener, method, value);
    } else {
        (*env)->CallVoidMethod(env, listener, method);
    }
    (*env)->DeleteLocalRef(env, cls);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

struct job {
    jobject listener;
    FILE *in;
    struct vcam_header header;
    int first;
    int filtering;
    char path[1024];
};

/*
 * Copies the frames from the job's input into a new container at its path, one frame each pace
 * step, and reports to the listener: started, progress after each frame, then finished with the
 * path, or canceled (the output is removed). A finish request ends early with what is written.
 */
static void *run_job(void *arg) {
    struct job *job = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    int size = vcam_frame_bytes(job->header.width, job->header.height);
    char *frame = malloc(size);
    FILE *out = fopen(job->path, "w+b");
    struct vcam_header written = job->header;
    written.frames = 0;
    written.audio_bytes = 0;
    if (job->filtering) {
        call(env, job->listener, "videoFilteringStarted", "()V", 0, NULL);
    } else {
        call(env, job->listener, "videoEncodingStarted", "(I)V", job->header.frames, NULL);
    }
    int ok = out != NULL && vcam_write_header(out, &written);
    for (int i = job->first; ok && i < job->header.frames && !cancel_requested && !finish_requested; i++) {
        usleep(FRAME_PACE_MICROS);
        pthread_mutex_lock(&lock);
        fseek(job->in, vcam_frame_offset(&job->header, i), SEEK_SET);
        ok = fread(frame, 1, size, job->in) == (size_t) size;
        pthread_mutex_unlock(&lock);
        if (ok && fwrite(frame, 1, size, out) == (size_t) size) {
            written.frames++;
        }
        if (job->filtering) {
            pthread_mutex_lock(&lock);
            source_pos = (long) (i + 1) * 1000 / job->header.rate;
            pthread_mutex_unlock(&lock);
            call(env, job->listener, "videoFilteringTimeProgress", "(J)V", (jlong) (i + 1) * 1000 / job->header.rate,
                 NULL);
        } else {
            call(env, job->listener, "videoEncodedFramesProgress", "(I)V", written.frames, NULL);
        }
    }
    if (out != NULL && !cancel_requested) {
        pthread_mutex_lock(&lock);
        if (!job->filtering && audio_length > 0) {
            fseek(out, vcam_frame_offset(&written, written.frames), SEEK_SET);
            written.audio_bytes = fwrite(audio, 1, audio_length, out);
        }
        pthread_mutex_unlock(&lock);
        vcam_write_header(out, &written);
    }
    if (out != NULL) {
        fclose(out);
    }
    if (!job->filtering) {
        fclose(job->in);
    }
    if (cancel_requested) {
        remove(job->path);
        call(env, job->listener, job->filtering ? "videoFilteringCanceled" : "videoEncodingCanceled", "()V", 0,
             NULL);
    } else if (job->filtering) {
        call(env, job->listener, "videoFilteringFinished", "(Ljava/lang/String;)V", 0, job->path);
    } else {
        call(env, job->listener, "videoEncodingFinished", "(Ljava/lang/String;)V", 0, job->path);
    }
    (*env)->DeleteGlobalRef(env, job->listener);
    free(frame);
    free(job);
    job_running = 0;
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void start_job(JNIEnv *env, struct job *job, jobject listener) {
    pthread_t thread;
    job->listener = (*env)->NewGlobalRef(env, listener);
    cancel_requested = 0;
    finish_requested = 0;
    job_running = 1;
    pthread_create(&thread, NULL, run_job, job);
    pthread_detach(thread);
}

JNI(void, clenupRecordingStartEncoding)(JNIEnv *env, jclass cls, jobject listener) {
    pthread_mutex_lock(&lock);
    struct job *job = calloc(1, sizeof(struct job));
    job->in = raw_file;
    raw_file = NULL;
    job->header = raw_header;
    snprintf(job->path, sizeof(job->path), "%s", output_path);
    if (job->in == NULL) {
        job->header.frames = 0;
        job->in = tmpfile();
    }
    pthread_mutex_unlock(&lock);
    start_job(env, job, listener);
}

JNI(void, cancelEncoding)(JNIEnv *env, jclass cls) {
    if (job_running) {
        cancel_requested = 1;
    }
}

/* --- source video --- */

JNI(jboolean, setupSourceVideo)(JNIEnv *env, jclass cls, jstring path) {
    pthread_mutex_lock(&lock);
    if (source_file != NULL) {
        fclose(source_file);
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    source_file = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (source_file != NULL && !vcam_read_header(source_file, &source_header)) {
        fclose(source_file);
        source_file = NULL;
    }
    if (source_file == NULL) {
        memset(&source_header, 0, sizeof(source_header));
    }
    source_pos = 0;
    pthread_mutex_unlock(&lock);
    return source_file != NULL;
}

JNI(jint, getSrcVideoWidth)(JNIEnv *env, jclass cls) {
    return source_header.width;
}

JNI(jint, getSrcVideoHeight)(JNIEnv *env, jclass cls) {
    return source_header.height;
}

JNI(jlong, getSrcVideoDuration)(JNIEnv *env, jclass cls) {
    return source_header.rate > 0 ? (jlong) source_header.frames * 1000 / source_header.rate : 0;
}

JNI(jboolean, seekVideoToPos)(JNIEnv *env, jclass cls, jlong pos, jboolean exact) {
    pthread_mutex_lock(&lock);
    jboolean ok = source_file != NULL;
    if (ok) {
        long duration = source_header.rate > 0 ? (long) source_header.frames * 1000 / source_header.rate : 0;
        source_pos = pos < 0 ? 0 : pos > duration ? duration : pos;
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

JNI(jlong, getVideoPos)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jlong pos = source_pos;
    pthread_mutex_unlock(&lock);
    return pos;
}

/* The caller hands the output path, sound, whether to start at the seek position. */
JNI(void, startFiltering)(JNIEnv *env, jclass cls, jstring outPath, jboolean sound, jboolean fromSeekPos,
                          jint maxSize, jboolean watermark, jobject surface, jobject listener) {
    pthread_mutex_lock(&lock);
    struct job *job = calloc(1, sizeof(struct job));
    job->filtering = 1;
    job->in = source_file;
    job->header = source_header;
    job->first = fromSeekPos && source_header.rate > 0 ? (int) (source_pos * source_header.rate / 1000) : 0;
    const char *out = (*env)->GetStringUTFChars(env, outPath, NULL);
    snprintf(job->path, sizeof(job->path), "%s", out);
    (*env)->ReleaseStringUTFChars(env, outPath, out);
    if (job->in == NULL) {
        job->header.frames = 0;
    }
    pthread_mutex_unlock(&lock);
    start_job(env, job, listener);
}

JNI(void, requestFinishFiltering)(JNIEnv *env, jclass cls) {
    finish_requested = 1;
}

JNI(void, destroyVideoFilteringState)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (source_file != NULL && !job_running) {
        fclose(source_file);
        source_file = NULL;
        memset(&source_header, 0, sizeof(source_header));
    }
    pthread_mutex_unlock(&lock);
}
