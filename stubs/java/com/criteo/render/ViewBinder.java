// Stand-in for Criteo's native view binder: maps ad fields to view ids; the stand-in ad fills none.
package com.criteo.render;

public class ViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder descriptionId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyIconImageId(int id) {
            return this;
        }

        public Builder advertiserImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
