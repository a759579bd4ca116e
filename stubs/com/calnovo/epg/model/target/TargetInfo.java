// Stand-in EPG model (fastjson bean): a tile or image entry: its name, image and what a click opens (target type + target JSON).
package com.calnovo.epg.model.target;

public class TargetInfo {
    private String name;
    private String image;
    private Target target;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /** targetType names the Target* class targetData parses into (pageOpen, urlOpen, webOpen, ...). */
    public static class Target {
        private String targetType;
        private String targetData;

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public String getTargetData() {
            return targetData;
        }

        public void setTargetData(String targetData) {
            this.targetData = targetData;
        }
    }
}
