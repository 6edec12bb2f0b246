package com.allanor.igp.camera.utils;

class Placeholder {
}
