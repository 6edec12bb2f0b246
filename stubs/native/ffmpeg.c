/*
 * Stand-in for libffmpeg.so, the encoder under the camera's native renderer. No codec can be had
 * here, so video is kept in a plain container of its own: a header (magic "VCAM", width, height,
 * frame count, frames per second, audio byte count), then the raw NV21 frames, then the audio.
 */
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#include "vcam.h"

int vcam_frame_bytes(int width, int height) {
    return width * height * 3 / 2;
}

int vcam_write_header(FILE *file, const struct vcam_header *header) {
    int32_t fields[5] = {header->width, header->height, header->frames, header->rate, header->audio_bytes};
    if (fseek(file, 0, SEEK_SET) != 0 || fwrite("VCAM", 1, 4, file) != 4) {
        return 0;
    }
    return fwrite(fields, sizeof(int32_t), 5, file) == 5;
}

int vcam_read_header(FILE *file, struct vcam_header *header) {
    char magic[4];
    int32_t fields[5];
    if (fseek(file, 0, SEEK_SET) != 0 || fread(magic, 1, 4, file) != 4 || memcmp(magic, "VCAM", 4) != 0
            || fread(fields, sizeof(int32_t), 5, file) != 5) {
        return 0;
    }
    header->width = fields[0];
    header->height = fields[1];
    header->frames = fields[2];
    header->rate = fields[3];
    header->audio_bytes = fields[4];
    return header->width > 0 && header->height > 0 && header->frames >= 0 && header->rate > 0;
}

long vcam_frame_offset(const struct vcam_header *header, int frame) {
    return VCAM_HEADER_BYTES + (long) frame * vcam_frame_bytes(header->width, header->height);
}
