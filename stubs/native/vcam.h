/* The stand-in's plain video container, written and read by libffmpeg.so (see ffmpeg.c). */
#ifndef VCAM_H
#define VCAM_H

#include <stdio.h>

#define VCAM_HEADER_BYTES 24

struct vcam_header {
    int width;
    int height;
    int frames;
    int rate;
    int audio_bytes;
};

int vcam_frame_bytes(int width, int height);
int vcam_write_header(FILE *file, const struct vcam_header *header);
int vcam_read_header(FILE *file, struct vcam_header *header);
long vcam_frame_offset(const struct vcam_header *header, int frame);

#endif
