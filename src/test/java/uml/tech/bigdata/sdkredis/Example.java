/*
 * A command-line demo: args[0] chooses standalone, sentinel, or any other word for cluster, and
 * the following arguments configure the RedisSDK template.
 */
package uml.tech.bigdata.sdkredis;

import uml.tech.bigdata.sdkredis.ext.StringRedisTemplateExt;

/** Sets each KEY=VALUE through a template of {@link RedisSDK}, reads it back and prints it (see README). */
public class Example {

    public static void main(String[] args) {
        RedisSDK redisSDK = new RedisSDK();
        StringRedisTemplateExt template;
        // Standalone and sentinel take three connection arguments, so pairs start at index 4;
        // cluster takes one, so pairs start at 2.
        int first = 4;
        if ("standalone".equals(args[0])) {
            template = redisSDK.standalone(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        } else if ("sentinel".equals(args[0])) {
            template = redisSDK.sentinel(args[1], args[2], Integer.parseInt(args[3]));
        } else {
            template = redisSDK.cluster(args[1]);
            first = 2;
        }
        for (int i = first; i < args.length; i++) {
            // A limit of 2 splits at the first '=' only, so "k=a=b" stores "a=b" under "k".
            String[] keyValue = args[i].split("=", 2);
            template.opsForValue().set(keyValue[0], keyValue[1]);
            System.out.println(keyValue[0] + "=" + template.opsForValue().get(keyValue[0]));
        }
    }

}
