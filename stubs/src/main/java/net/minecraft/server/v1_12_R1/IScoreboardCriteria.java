// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IScoreboardCriteria, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public interface IScoreboardCriteria {

    String getName();

    enum EnumScoreboardHealthDisplay {
        INTEGER("integer"),
        HEARTS("hearts");

        private final String c;

        EnumScoreboardHealthDisplay(String name) {
            this.c = name;
        }

        public String a() {
            return c;
        }
    }
}
